package Sight.tools.xWeka;

/**
 * The evaluation of one classifier: errors and durations, or the problem that stopped it.
 * Fewer errors come first, then the faster; failures come last.
 */
public class conclusion implements Comparable {
  String classifier;
  Throwable problem;
  int tp, tn, fp, fn;
  long classifying, training;

  public conclusion(String cls, Throwable problem) {
    classifier = cls;
    this.problem = problem;
  }

  public conclusion(String cls, int tp, int tn, int fp, int fn, long classifyMs, long trainMs) {
    classifier = cls;
    this.tp = tp;
    this.tn = tn;
    this.fp = fp;
    this.fn = fn;
    classifying = classifyMs;
    training = trainMs;
  }

  public int compareTo(Object o) {
    conclusion c = (conclusion) o;
    // A conclusion without a problem sorts before one with a problem, whatever its counts.
    if ((problem == null) != (c.problem == null)) return problem == null ? -1 : 1;
    // Errors are false positives plus false negatives, e.g. fp 2, fn 1 (3 errors) sorts after fp
    // 0, fn 2 (2 errors).
    int d = (fp + fn) - (c.fp + c.fn);
    if (d == 0) d = Long.compare(classifying + training, c.classifying + c.training);
    // String.valueOf lets a null classifier name compare as "null" without failing.
    if (d == 0) d = String.valueOf(classifier).compareTo(String.valueOf(c.classifier));
    return d;
  }

  /** One row: classifier class, errors, duration (classification/training), notes. */
  public String toString() {
    if (problem != null) return classifier + ", -, -, " + problem;
    return classifier + ", " + (fp + fn) + ", " + classifying + "/" + training + " ms, " +
        "tp " + tp + " tn " + tn + " fp " + fp + " fn " + fn;
  }
}
