package Sight.tools.xCreator.Signatures;

/**
 * One item found in a text: start and end cover the whole match with its signatures, item start and
 * end only the item between them. Positions are relative to the searched text.
 */
public interface Location {
  String getItem();
  /**
   * The match encloses the item: start <= item start <= item end <= end.
   */
  int getStart();
  int getEnd();
  int getItemStart();
  int getItemEnd();
}
