package Sight.tools.xCreator.Signatures;

/**
 * Told about each item found; no is the signature (field) index and offset the start of the searched
 * region in the whole text.
 */
public interface TextFragmentListener {
  /**
   * Add offset to the positions in l to place them in the whole text.
   */
  void item(int no, Location l, int offset);
}
