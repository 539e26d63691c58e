/*
 * Extracts HTML forms from page text into Form objects. parse turns all whitespace into spaces,
 * then keeps taking a form tag and the text up to its closing tag. For each form it records the
 * action and method attributes and appends the controls found by getInputs, getTextAreas and
 * getSelects. Each scanning loop ends when an EOFException reaches it, so running out of matches
 * is the normal exit and not an error. Tag pulls one attribute value out of a tag's text and is
 * used by all the extractors.
 */
package Sight.tools.xForm;

import Sight.Generators.Form;
import Sight.Structures.AMap;
import Sight.Structures.diString;
import Sight.tools.xForm.fControls.Control;
import Sight.tools.xForm.fControls.Select;
import Sight.util.htmlScan;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;

public class formParser {
   /**
    * One scanner instance serves every static method here.
    */
   static htmlScan scan = new htmlScan();
   
   /**
    * Returns the forms in document order. If the first scan already ends with EOFException, the
    * result is an empty array; other exceptions reach the caller.
    */
   public static Form[] parse(String form) throws Exception {
      StringBuffer f = new StringBuffer(form.length());
      // replace all whitespace with plain spaces
      for (int i = 0; i < form.length(); i++) {
         char c = form.charAt(i);
         // Each whitespace character becomes exactly one space, so the text keeps its length and a
         // tag split across lines reads as a single-line tag.
         if (Character.isWhitespace(c) || c == '\n' || c == '\r' || c == '\t') {
            f.append(' ');
         }
         else {
            f.append(c);
         }
      }
      form = f.toString();
      StringReader reader = new StringReader(form);
      ArrayList forms = new ArrayList();
      try {
         while (true) {
            String formTag = scan.getHTMLToken(reader, "form").toString();
            String formArea = scan.getTillString(reader, "</form>", "</html>").toString();
            Form all = new Form();
            // Tag returns an empty string when an attribute is absent, so both connect entries are
            // always added; the method attribute is stored under connect:action.
            all.Add("connect", "connect:url", Tag(formTag, "action"));
            all.Add("connect", "connect:action", Tag(formTag, "method"));
            all.addAll(getInputs(formArea));
            all.addAll(getTextAreas(formArea));
            all.addAll(getSelects(formArea));
            forms.add(all);
         }
      }
      catch (EOFException exc) {
         ;
      }
      Form[] r = new Form[forms.size()];
      for (int i = 0; i < r.length; i++) {
         r[i] = (Form) forms.get(i);
      }
      return r;
   }
   

   /**
    * Collects one Select per select element in seq, in order, and stops when getSelect raises
    * EOFException.
    */
   public static ArrayList getSelects(String seq) throws Exception {
      pReader reader = new pReader(seq);
      ArrayList inputs = new ArrayList();
      try {
         while (true) {
            Select c = getSelect(reader);
            inputs.add(c);
         }
      }
      catch (EOFException exc) {
         ;
      }
      return inputs;
   }


   public static Select getSelect(pReader gReader)throws Exception
   {
   String defSelect = scan.getHTMLToken(gReader, "select").toString();
   // The position is taken right after the opening select tag. It is an offset into the text this
   // pReader was built from, not into the whole page.
   int cPos = gReader.getPos();
   String select = scan.getTillString(gReader, "</select>").toString();
   StringReader reader = new StringReader(select);
   Form inputs = new Form();
   AMap choices = new AMap();
   String Old, New, VALUE = "value";
   int selected = 0;
   Select Select1 = new Select();
   Select1.name = Tag(defSelect, "name");
   Select1.inDocPos = cPos;
   final int OLD = 1;
   final int NEW = 2;
   final int OLD_LAST = 3;
   String optionArea = "";
   try
   {
	    // Each pass handles one option. The loop ends when no further option tag is found and the
	    // scanner raises EOFException, which the outer catch absorbs.
	    for (;;)
	    {
	       String option = scan.getHTMLToken(reader, "option").toString();
	       // The mark just after the option tag lets both trial reads below start from the same
	       // point. Each reset rewinds to it, so the next pass still sees the following option
	       // tag.
	       reader.mark(1000);
	       New = null;
	       Old = null;
	       try
	       {
	          New = scan.getTillString(reader, "</option>").toString();
	       }
	       catch (Exception eee)
	       {
	          ;
	       }
	       reader.reset();
	       try
	       {
	          Old = scan.getTillString(reader, "<option").toString();
	       }
	       catch (Exception eee)
	       {
	          ;
	       }
	       reader.reset();
	       // The shorter candidate decides the style. For 'A</option><option>B', New is 'A' and
	       // Old is 'A</option>', which gives NEW. For 'A <option>B', Old is 'A ', which gives OLD
	       // when New is longer or missing. With neither terminator ahead, this is the last
	       // unclosed option.
	       int mode = 0;
	       //old:
	       //<option value=xxxxx> text
	       //new:
	       //<option value=xxxxx> text</option>
	       if (New == null && Old == null)
	       {
	          mode = OLD_LAST;
	       }
	       else if (New == null && Old != null)
	       {
	          mode = OLD;
	       }
	       else if (New != null && Old == null)
	       {
	          mode = NEW;
	       }
	       else if (New.length() < Old.length())
	       {
	          //NEW mode suspected
	          mode = NEW;
	       }
	       else if (New.length() > Old.length())
	       {
	          //OLD mode suspected
	          mode = OLD;
	       }
	       else
	       {
	          //+not worth to analyze
	          throw new Error(New + " against " + OLD);
	       }
	       if (mode == NEW)
	       {
	          optionArea = New;
	       }
	       else if (mode == OLD)
	       {
	          optionArea = Old;
	       }
	       else if (mode == OLD_LAST)
	       {
	          // For the last unclosed option, the rest of the select body is its text, read one
	          // character at a time to end of input.
	          WHILE:
	          {
	             StringBuffer b = new StringBuffer();
	             for (;;)
	             {
	                int c = reader.read();
	                if (c < 0)
	                {
	                   break;
	                }
	                b.append((char) c);
	             }
	             optionArea = b.toString();
	             break WHILE;
	          }

	       }
	       // Trimming removes the spaces around the option text.
	       optionArea = optionArea.trim();
	       //Main code (get value+parse):
	       String value = "?";
	       // The value is read up to the next space after '=', or to its closing quote when quoted.
	       // For <option value=7 selected> this gives "7"; quotes are stripped later by rmQ.
	       // Without a value attribute the option text is used instead.
	       int pv = option.toLowerCase().indexOf(VALUE);
	       if (pv >= 0)
	       {
	          pv = option.indexOf("=", pv) + 1;
	          // Spaces between '=' and the value are skipped.
	          while (Character.isWhitespace(option.charAt(pv)))
	          {
	             pv++;
	          }
	          char q = option.charAt(pv);
	          // For a quoted value, the end is one past the closing quote, so the quotes stay in
	          // the substring. An unquoted value ends at the next space.
	          int pe = q == '"' || q == '\'' ? option.indexOf(q, pv + 1) + 1 : option.indexOf(" ", pv);
	          // indexOf gives -1 when nothing ends the value. Unquoted, pe is -1; quoted with no
	          // closing quote, -1 + 1 gives 0. In both cases the value runs to the end of the tag
	          // text.
	          if (pe <= 0)
	          {
	             pe = option.length();
	          }
	          value = option.substring(pv, pe);
	       }
	       else
	       {
	          value = optionArea;
	       }
	       //Add:
	       if (option.toLowerCase().indexOf("selected") >= 0)
	       {
	          // choices.length is read before this option is added, so it is the option's own
	          // index. If several options carry selected, the last one wins.
	          Select1.selected = choices.length;
	          // The label of the pre-selected choice gets the ' default' marker.
	          optionArea += " default";
	          Select1.value = rmQ(value);
	       }
	       // Each choice maps the unquoted value to the option text with HTML tags removed.
	       choices.add(rmQ(value), htmlScan.noHtmlTags(optionArea));
	    }

   }
   catch (EOFException exc)
   {
      ;
   }
   Select1.choices = choices;
   Select1.fillAllowedValuesFields();
   // With no option marked selected, the first choice's value becomes the default.
   if (Select1.value == null)
   {
      //no "selected" flag active:
      Select1.value = choices.at(0).name;
   }
   return Select1;
   }


   /**
    * Records each textarea's name and value attributes, with the position just after its opening
    * tag. The text between the textarea tags is not read here.
    */
   public static Form getTextAreas(String seq) {
      pReader reader = new pReader(seq);
      Form inputs = new Form();
      try {
         while (true) {
            String area = scan.getHTMLToken(reader, "textarea").toString();
            diString nv = nameValue(area);
            inputs.Add("textarea", nv, reader.getPos());
         }
      }
      catch (EOFException exc) {
         ;
      }
      return inputs;
   }
   
   /**
    * Builds one Control per input tag. Its type is the lower-cased type attribute, or empty when
    * absent, and its position is just after the tag.
    */
   public static Form getInputs(String seq) {
      pReader reader = new pReader(seq);
      Form inputs = new Form();
      boolean checked = false;
      try {
         while (true) {
            String whole = scan.getHTMLToken(reader, "input").toString();
            int cPos=reader.getPos();
            diString nv = nameValue(whole);
            String type = Tag(whole, "type").toLowerCase();
            // Reset for every tag, so only checkbox and radio inputs can end up checked.
            checked = false;
            if (type.equals("checkbox") || type.equals("radio")) {
               String value = Tag(whole, "value");
               // Checked when the tag text contains 'checked' in any case.
               checked = whole.toLowerCase().indexOf("checked") >= 0;
               // A checkbox or radio with a missing or blank value uses its name as value: <input
               // type=checkbox name=gc> gets value 'gc'.
               if (value == null || value.trim().length() == 0) value = nv.name;
               nv.r = value;
            }
            Control c=new Control(type, nv);
            c.inDocPos=cPos;
            c.isChecked=checked;
            inputs.Add(c);
         }
      }
      catch (EOFException exc) {
         ;
      }
      return inputs;
   }
   
   public static diString nameValue(String x) {
      return new diString(Tag(x, "name"), Tag(x, "value"));
   }
   
   
   /**
    * Returns the value of attribute tag in the tag text Option, matched without regard to case, or
    * an empty string when it is absent. The text is tokenized and the first word equal to tag is
    * taken. Its value is the next word or quoted string, and one token in between is skipped when
    * needed. For '<input NAME = "seq">' and tag 'name', the tokens after NAME are '=' and then the
    * string seq, so seq is returned without quotes.
    */
   public static String Tag(String Option, String tag)
   {
      String rt = "";
      try {
         StreamTokenizer st = new StreamTokenizer(new StringReader(Option));
         st.slashSlashComments(false);
         st.slashStarComments(false);
         // As in HTML, an unquoted value runs to the next space, '=', '<' or '>', so value=7,
         // action=/cgi-bin/a.cgi and name=seq_id come back whole.
         st.resetSyntax();
         // Every character from '!' up forms words, and control characters and the space separate
         // tokens. The lines below then single out '=', '<', '>' and the two quote characters.
         st.wordChars('!', 255);
         st.whitespaceChars(0, ' ');
         st.ordinaryChar('=');
         st.ordinaryChar('<');
         st.ordinaryChar('>');
         // A quoted value comes back in sval without its quotes, and its token type is the quote
         // character, which the checks below test for.
         st.quoteChar('"');
         st.quoteChar('\'');
         int c = 0;
         try {
            while (true) {
               c = st.nextToken();
               if (c == StreamTokenizer.TT_EOF) {
                  break;
               }
               if (c != StreamTokenizer.TT_WORD) {
                  continue;
               }
               if (st.sval.equalsIgnoreCase(tag)) {
                  c = st.nextToken();
                  if (c == '\'' || c == '\"' || c == StreamTokenizer.TT_WORD) {
                     //Normal
                     rt = st.sval;
                     break;
                  }
                  else {
                     // Only '=' is expected here. Any other token is reported, and the token after
                     // it is tried as the value.
                     if (c != '=') System.out.println("Page is not following html standard, doing our best...");
                     //broken html 
                     c = st.nextToken();
                     if (c == '\'' || c == '\"' || c == StreamTokenizer.TT_WORD) {
                        rt = st.sval;
                        break;
                     }
                  }
               }
            }
         }
         catch (IOException exptt) {
            // reading from a string, not expected
         }
      }
      catch (Exception exc) {
         // Any other failure is printed and the result stays empty.
         System.out.println("EXC while getting '" + tag + "' from '" + Option + "'");
      }
      return rt;
   }
   
   /**
    * Removes at most one leading and one trailing double quote. A value written as "7" with double
    * quotes becomes 7, while '7' keeps its single quotes.
    */
   public static String rmQ(String name) {
      if (name.startsWith("\"")) name = name.substring(1);
      if (name.endsWith("\"")) name = name.substring(0, name.length() - 1);
      return name;
   }
   
   /**
    * Small demonstration that takes the level attribute from a sample tag and prints what Tag
    * returns.
    */
   public static void main(String args[]) {
      try {
         StringReader r = new StringReader(" <asilas LEVEL=Hight>Sis ASILAS ILGAI ilsisi</asilas>");
         String s = Tag(scan.getHTMLToken(r, "asilas").toString(), "level");
         System.out.println("result='" + s + "'");
      }
      catch (Exception exc) {
         if(exc != null) System.out.println(exc.getMessage());
         exc.printStackTrace();
      }
   }
   
   /**
    * Reads a file, adding back a newline after each line, and runs parse on it so that its
    * exceptions get printed. The parsed forms are not kept.
    */
   public static void checkFile(String file) {
      System.out.println("*********  " + file + "  *********");
      try {
         StringBuffer b = new StringBuffer(4000);
         BufferedReader reader = new BufferedReader(new FileReader(file));
         for (String s; (s = reader.readLine()) != null; ) {
            b.append(s);
            b.append('\n');
         }
         formParser.parse(b.toString());
      }
      catch (Exception exc) {
         if(exc != null) System.out.println(exc.getMessage());
         exc.printStackTrace();
      }
   }
}
