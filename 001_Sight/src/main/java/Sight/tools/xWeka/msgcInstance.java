package Sight.tools.xWeka;

import java.beans.Expression;
import java.util.StringTokenizer;

/**
 * A Weka text classifier in the way of Weka's MessageClassifier example, with keyword counts
 * instead of a word vector: a text becomes the number of times each keyword occurs in it, and is
 * labelled "negative" or "positive". Weka is reached by reflection through wekaLoader.loader.
 */
public class msgcInstance {
  /** The Weka classifier, trained on the examples given so far by classifyMessage. */
  public Object classifier;
  String[] keywords;
  /** The examples (weka.core.Instances); the last attribute is the label. */
  Object data;
  /** Examples were added after the classifier was last trained. */
  boolean changed = false;

  public msgcInstance(String wekaJar, String classifierClass, String[] keywords) throws Exception {
    // The loader is shared and made only once; while it exists, a different wekaJar is ignored.
    if (wekaLoader.loader == null) wekaLoader.loader = wekaLoader.open(wekaJar);
    this.keywords = keywords;
    classifier = Class.forName(classifierClass, true, wekaLoader.loader).getDeclaredConstructor().newInstance();
    Object attributes = make("weka.core.FastVector");
    for (int i = 0; i < keywords.length; i++)
      call(attributes, "addElement", make("weka.core.Attribute", keywords[i]));
    Object labels = make("weka.core.FastVector");
    call(labels, "addElement", "negative");
    call(labels, "addElement", "positive");
    call(attributes, "addElement", make("weka.core.Attribute", "class label", labels));
    data = make("weka.core.Instances", "messages", attributes, 100);
    // The label attribute was added last, so its index equals the number of keywords.
    call(data, "setClassIndex", keywords.length);
  }

  /** Adds the text as an example with the given label. */
  public void updateModel(String text, String label) throws Exception {
    Object instance = instance(text);
    call(instance, "setClassValue", label);
    call(data, "add", instance);
    changed = true;
  }

  /** The label of the text, "positive" or "negative". */
  public String classifyMessage(String text) throws Exception {
    // Training waits for the first classification after new examples, so several updates cost a
    // single build.
    if (changed) {
      call(classifier, "buildClassifier", data);
      changed = false;
    }
    Double c = (Double) call(classifier, "classifyInstance", instance(text));
    // The class value is an index into the labels: 0 is "negative" and 1 is "positive".
    return (String) call(call(data, "classAttribute"), "value", c.intValue());
  }

  /** The keyword counts of the text, label missing. */
  Object instance(String text) throws Exception {
    double[] n = new double[keywords.length];
    // Words are split on spaces and the listed punctuation. Matching ignores case, so "Price,"
    // counts for keyword "price".
    StringTokenizer st = new StringTokenizer(text, " \t\r\n,;\"'#.-:!?()");
    while (st.hasMoreTokens()) {
      String w = st.nextToken();
      for (int i = 0; i < keywords.length; i++)
        if (w.equalsIgnoreCase(keywords[i])) n[i]++;
    }
    Object instance = make("weka.core.Instance", keywords.length + 1);
    // The dataset is attached before the values and the label are set.
    call(instance, "setDataset", data);
    for (int i = 0; i < n.length; i++) call(instance, "setValue", i, n[i]);
    return instance;
  }

  static Object call(Object target, String method, Object... args) throws Exception {
    // java.beans.Expression picks the method by the argument types; the name "new" calls a
    // constructor.
    return new Expression(target, method, args).getValue();
  }

  static Object make(String cls, Object... args) throws Exception {
    return call(Class.forName(cls, true, wekaLoader.loader), "new", args);
  }
}
