/*
 * Builds a form row that lets the user pick one entry of an AMap from a combo box, shown beside a
 * name label and a type/comment section, with checkboxes that mark the field as a parameter and as
 * included. setEntry must run before getValue or the Other... button is used, because it is the
 * only place that assigns aValue and fills the combo. Combo item i always mirrors aValue entry i,
 * and both getValue and the Other... handler depend on that alignment. The include and parameter
 * checkboxes drive enableFields and whether the type panel is shown.
 */
package Sight.tools.xForm;

import Sight.Structures.AMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class feSelect extends pntFormElement {

   JSplitPane pnSplit    = new JSplitPane();
   JComboBox  jValue     = new JComboBox();
   JLabel     lLabel     = new JLabel();
   private int selectedOption;
   
   /**
    * Entry list behind the combo; assigned only by setEntry, so it is null until then.
    */
   AMap aValue;

   /**
    * A failure while building the layout is only printed, so the element is still created,
    * possibly only partly laid out.
    */
   public feSelect ()
   {
      try {
         jbInit();
      } catch (Exception ex) 
      {
         ex.printStackTrace();
      }      
   }


   /**
    * Lays the row out on a GridBagLayout: row 0 holds lLabel (column 0), the name/value split
    * (column 1, the only cell with weight, so it takes all spare width), Other... (2), the
    * parameter box (3) and the include box (4). Row 2 holds jPanel1, spanning four columns, with
    * the type section.
    */
   void jbInit() throws Exception
   {
      setLayout( gridBagLayout1 );
      lLabel.setText("Note");
      bOtherITem.setMargin( new Insets( 2, 2, 2, 2 ) );
      bOtherITem.setText( "Other..." );
      bOtherITem.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               bOtherITem_actionPerformed( e );
            }
         }
      );
      jIsParameter.setSelected( true );
      jIsParameter.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               jIsParameter_actionPerformed( e );
            }
         }
      );
      jComment.setToolTipText ("");
      bDefineType.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               bDefineType_actionPerformed( e );
            }
         }
      );
      bDefineType.setText("New...");
      bDefineType.setMargin( new Insets(2, 4, 2, 4) );
      tpLabel.setText("Type");
      jPanel7.setBackground( new Color(125, 199, 52) );
      jPanel7.setBorder( BorderFactory.createRaisedBevelBorder());
      jPanel7.setPreferredSize( new Dimension(14, 4) );
      jLabel1.setText("Comment");
      pnTypeDef.setLayout( gridBagLayout2 );
      jPanel1.setLayout( borderLayout1 );
      jIncluded.setSelected( true );
      jIncluded.setText( "incl" );
      jIncluded.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               jIncluded_actionPerformed( e );
            }
         }
      );
      add( pnSplit, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );
      pnSplit.add(jName, "left");
      pnSplit.add(jValue, "right");
      add(jIsParameter, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0) );
      add(jPanel1, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
      jPanel1.add(pnTypeDef, BorderLayout.CENTER);
      pnTypeDef.add(tpLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 10) );
      pnTypeDef.add(jType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
      pnTypeDef.add(bDefineType, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      // A gridheight of 0 is GridBagConstraints.REMAINDER, so this green bevelled strip spans five
      // columns on row 1 and takes the remaining rows, forming a separator under the type line.
      pnTypeDef.add(jPanel7, new GridBagConstraints(0, 1, 5, 0, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 10, 0) );
      // A gridwidth of 0 (REMAINDER) lets the comment field take the rest of row 0, and ipadx adds
      // 110 pixels to its minimum width.
      pnTypeDef.add(jComment, new GridBagConstraints(4, 0, 0, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 110, 0) );
      pnTypeDef.add(jLabel1, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0) );
      add(jIncluded, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      add(bOtherITem, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      add(lLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      // Provisional divider position; setEntry replaces it with one sized to the real name.
      pnSplit.setDividerLocation( 40 );
      fillTypeSection();
   }


   /**
    * Always throws Error: this element's value can only be chosen from the AMap given to
    * setEntry(String, AMap), never set as free text.
    */
   public void setValue(String newPValue) 
   {
      throw new Error("setPValue(String) cannot be used with selectControl.");
   }

   
   public void setEntry(String name, String value) 
   {
      throw new Error("setEntry(String, String) cannot be used with selectControl. Use setEntry(String, AMap).");
   }

   JButton        bOtherITem     = new JButton();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JPanel        jPanel1        = new JPanel();
   JButton        bDefineType    = new JButton();
   JLabel         tpLabel        = new JLabel();
   JPanel         jPanel7        = new JPanel();
   JLabel         jLabel1        = new JLabel();
   JPanel         pnTypeDef      = new JPanel();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   BorderLayout borderLayout1 = new BorderLayout();
   JCheckBox jIncluded = new JCheckBox();
   
   
   
   /** returns the code of the selected option */
   public String getValue()
   {
      // Uses the combo's selected index to pick the entry at the same position in aValue and
      // returns its name, the part shown in brackets. Throws NullPointerException if setEntry has
      // not run yet.
      return aValue.at( jValue.getSelectedIndex() ).name;
   }   

   
   public void setEntry(String name, AMap value)
   {
      aValue = value;
      jName.setText( name );
      for (int i = 0; i < value.length; i++)
      {
         // Each item reads "r   [name]"; for example, an entry with r "Red" and name "R" shows as
         // "Red   [R]". Items are appended in map order, so combo index i stays paired with entry
         // i.
         jValue.addItem( "" + value.at(i).r + "   [" + value.at(i).name + "]"  );
      }
      FontMetrics metrics = jName.getFontMetrics( jName.getFont() );
      // Places the divider at the pixel width of the name plus three underscores in jName's font,
      // so the whole name stays visible with a small gap; for the name "color" it uses the width
      // of "color___".
      pnSplit.setDividerLocation( metrics.stringWidth   ( name + "___"  )  );
   }

   public void setLabel(String newLabel) 
   {
      lLabel.setText( newLabel );
   }

   public String getLabel() 
   {
      return lLabel.getText();
   }
   
   
   public void setSelectedOption(int newSelectedOption) 
   {
      // Index into the combo, which matches the aValue position; JComboBox rejects an index
      // outside its item range.
      jValue.setSelectedIndex( newSelectedOption );
   }

   
   public int getSelectedOption() 
   {
      // Returns -1 when nothing is selected.
      return jValue.getSelectedIndex();    
   }
   
   
   void bOtherITem_actionPerformed( ActionEvent e )
   {
      // Records the count before adding so that i addresses the new entry in both aValue and the
      // combo, which keeps the two lists aligned.
      int i = aValue.length;
      String value = JOptionPane.showInputDialog( "Enter new value for this field.");
      // Cancelling the dialog returns null and changes nothing. An empty string is still added.
      if (value == null) return;
      // The typed text is passed as both arguments of add.
      aValue.add( value, value );
      jValue.addItem( "" + aValue.at(i).r + "   [" + aValue.at(i).name + "]"  );
      jValue.setSelectedIndex( i );
   }

   
   /**
    * Used both by callers and by the checkbox handler: sets the enabled state, the checkbox and
    * the type panel together so that they stay in step.
    */
   public void setParameter(boolean n)
   {
      enableFields(n);
      jIsParameter.setSelected( n );
      pnTypeDef.setVisible  ( n );
   }
   
   
   void jIsParameter_actionPerformed( ActionEvent e ) 
   {
      boolean n = jIsParameter.isSelected();
      setParameter(n);
   }
   
  
   public void setIncluded(boolean newIncluded) 
   {
      jIncluded.setSelected( newIncluded ); 
   }

   
   public boolean isIncluded() 
   {
      return jIncluded.isSelected();
   }
   
   
   public boolean isParameter() 
   {
      return jIsParameter.isSelected();
   }

   
   void jIncluded_actionPerformed( ActionEvent e ) 
   {
      // Unchecking disables the fields, clears and locks the parameter box, hides the type panel
      // and turns the label red. Re-checking only unlocks the box and does not re-tick it, so the
      // type panel stays hidden until the user sets it again.
      boolean c = jIncluded.isSelected();
      enableFields(c);
      if (! c)
      {
         jIsParameter.setSelected( false  );
         pnTypeDef.setVisible  ( false  );
       }
       jIsParameter.setEnabled( c );
       lLabel.setForeground(c ? Color.black : Color.red );
   }
   public void enableFields(boolean c)
   {
      super.enableFields( c );
   }
}
