package Sight;

import java.io.Serializable;

/**
 * Result of an agent; the records are the public array field a of the subclass.
 */
public abstract class Result implements Serializable {

    private String agentSignature = "";

    public Object[] getRecordArray() {
        try {
            // The field is looked up by name. Without a public field a, this method and getKey
            // return null.
            return (Object[]) getClass().getField("a").get(this);
        } catch (Exception exc) {
            return null;
        }
    }

    public void setRecordArray(Object[] records) {
        try {
            // An Error is thrown when a is missing or has the wrong array type.
            getClass().getField("a").set(this, records);
        } catch (Exception exc) {
            throw new Error("Unable to set records of " + getClass().getName(), exc);
        }
    }

    /** one record as text: level 0 one word, 1 one sentence, 2 details */
    public abstract CharSequence getReportForRecord(Object record, int level);

    public String getReport(int level) {
        return getReport(getRecordArray(), level);
    }

    public String getReport(Object[] records, int level) {
        StringBuffer b = new StringBuffer();
        // The signature prefix appears only from level 1 on.
        if (level >= 1) b.append(getAgentSignature()).append(": ");
        // Null and empty record arrays both read "nothing found".
        if (records == null || records.length == 0) return b.append("nothing found").toString();
        for (int i = 0; i < records.length; i++) {
            // Level 2 puts each record on its own HTML line.
            if (i > 0) b.append(level >= 2 ? "<br>" : ", ");
            b.append(getReportForRecord(records[i], level));
        }
        return b.toString();
    }

    public void setAgentSignature(String signature) {
        agentSignature = signature;
    }

    public String getAgentSignature() {
        return agentSignature;
    }

    /** record keys joined by "|" */
    public String getKey() {
        Object[] a = getRecordArray();
        // null when there is no field a. An empty array gives "".
        if (a == null) return null;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) b.append('|');
            b.append(a[i] instanceof Record ? ((Record) a[i]).getKey() : String.valueOf(a[i]));
        }
        return b.toString();
    }

    public String toString() {
        return getReport(1);
    }
}
