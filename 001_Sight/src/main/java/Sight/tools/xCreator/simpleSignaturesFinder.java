/*
 * Accumulates the markings gathered from one or more samples and turns them into a signatures
 * object. Each call to mind merges a sample's marked lists into the running lists and keeps each
 * single-valued marker from the first sample that sets it. After setSignaturesClass has been
 * called, getSignatures creates an instance of that class and copies the start, end, far-start,
 * error, zero and required entries into it.
 */
package Sight.tools.xCreator;

import Sight.Structures.Strings;
import Sight.tools.xPlain.multiSignatures;

import javax.swing.JOptionPane;

/**
 * Collects the signatures marked in samples and builds a signatures object from them.
 */
public class simpleSignaturesFinder {

    public Strings e_anchors;
    public Strings e_errors;
    public Strings e_zero;
    public Strings e_required;
    public String e_to;
    public String e_from;
    public String e_left;
    public String e_right;
    public String e_far;
    public int Columns = -1;

    public simpleSignaturesFinder() {
        e_anchors = new Strings();
        e_errors = new Strings();
        e_zero = new Strings();
        e_required = new Strings();
    }

    /**
     * Returns a new multiSignatures implementation with all rules found.
     */
    public Extractors getSignatures() {
        // Calling this before setSignaturesClass fails with an Error rather than returning null.
        if (signaturesClass == null) {
            throw new Error("Signatures class not set.");
        }
        multiSignatures signatures = null;
        try {
            // The class needs an accessible no-argument constructor and must be a multiSignatures.
            // A failed creation or cast is turned into an Error, and the original exception is
            // dropped.
            signatures = (multiSignatures) signaturesClass.newInstance();
        } catch (Exception exc) {
            throw new Error("Cannot instantiate signatures class.");
        }
        // e_from maps to top, e_to to bottom and e_far to far_start.
        signatures.top = this.e_from;
        signatures.bottom = this.e_to;
        signatures.far_start = this.e_far;
        signatures.errorCases = this.e_errors.toStringArray();
        signatures.zeroCases = this.e_zero.toStringArray();
        signatures.requiredStrings = this.e_required.toStringArray();
        return signatures;
    }

    /**
     * Grasps all the possible information from the sample.
     */
    public void mind(Sample sample) {
        // A null sample stops with an Error instead of being ignored.
        if (sample == null) {
            throw new Error("Adding null as a sample - should not happen.");
        }
        {
            e_anchors.addExc(sample.e_anchors);
            e_errors.addExc(sample.e_errors);
            e_zero.addExc(sample.e_zero);
            e_required.addExc(sample.e_required);

            // Single markers follow a first-wins rule: a later sample's value is ignored and only
            // a dialog is shown, so the order of the mind calls decides which marking is kept.
            if (sample.e_far != null) {
                if (this.e_far == null) {
                    e_far = sample.e_far;
                } else {
                    JOptionPane.showMessageDialog(null, "Starting position is marked more than once, only first marking valid.");
                }
            }
            if (sample.e_from != null) {
                if (this.e_from == null) {
                    e_from = sample.e_from;
                } else {
                    JOptionPane.showMessageDialog(null, "Starting position is marked more than once, only first marking valid.");
                }
            }
            if (sample.e_to != null) {
                if (this.e_to == null) {
                    e_to = sample.e_to;
                } else {
                    JOptionPane.showMessageDialog(null, "Starting position is marked more than once, only first marking valid.");
                }
            }
            if (sample.e_left != null) {
                if (this.e_left == null) {
                    this.e_left = sample.e_left;
                } else {
                    JOptionPane.showMessageDialog(null, "Left signature sequence is marked more than once, only first marking valid.");
                }
            }
            if (sample.e_right != null) {
                if (this.e_right == null) {
                    this.e_right = sample.e_right;
                } else {
                    JOptionPane.showMessageDialog(null, "Right signature sequence is marked more than once, only first marking valid.");
                }
            }
        }
    }

    /**
     * Null until setSignaturesClass is called; getSignatures cannot build anything without it.
     */
    private Class signaturesClass;

    /**
     * Sets the signatures implementation class that should be used when
     * signatures are finalized.
     */
    public final void setSignaturesClass(
            Class newSignaturesClass) {
        signaturesClass = newSignaturesClass;
    }

    /**
     * Returns the signatures implementation class that should be used when
     * signatures are finalized.
     */
    public final Class getSignaturesClass() {
        return signaturesClass;
    }
}
