package tallaNix;

/**
 * Chooses marks by label: by default the marks whose label equals t (every mark when t is null).
 */
public class sStringFilter {
  protected String t;

  public sStringFilter(String t) {
    this.t = t;
  }

  public boolean ok(sightRegionMark r) {
    // A null mark is never accepted. Subclasses change the choice by overriding ok or isMatching.
    return r != null && isMatching(r.label);
  }

  public boolean isMatching(String label) {
    return t == null || t.equals(label);
  }
}
