/*
 * Builds a form row for a free-text value edited in a wrapping, scrollable text area, shown beside
 * a name label, a 2x2 block of controls (parameter, included, mandatory, paste) and a type/comment
 * section. setEntry sets the name and text and sizes the split divider to the name, and getValue
 * returns the text trimmed. The parameter and include checkboxes both route through enableFields,
 * which besides the superclass work shrinks the text area to one row and hides paste when
 * disabled. Unticking "incl" also forces the parameter box off.
 */
package Sight.tools.xForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class feTextArea extends pntFormElement 
{
   /**
    * Layout failures are only printed, so the element is still created, possibly only partly laid
    * out.
    */
   public feTextArea() 
   {
      try { jbInit(); }
      catch (Exception ex) { ex.printStackTrace();   }      
   }
   
   /**
    * Uses a BorderLayout: the name/text split in the center takes the spare space, the label sits
    * west, the checkbox/paste grid east and the type section south. The 5-pixel horizontal gap
    * separates those regions.
    */
   void jbInit() throws Exception
   {
      setLayout( borderLayout1 );
      lLabel.setText("Note");
      lLabel.setVerticalAlignment( SwingConstants.TOP );
      borderLayout1.setHgap( 5 );
      jValue.setLineWrap( true );
      jValue.setFont( new Font("SansSerif", Font.PLAIN, 12) );
      jScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      jIsParameter.setVerticalAlignment( SwingConstants.TOP );
      jIsParameter.setToolTipText
      ("In not checked, the default value will always be used."); 
      jIsParameter.setSelected( true );
      jIsParameter.setText( "para" );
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
      pnControls.setLayout( gridLayout1 );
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
      bDefineType.setText("New");
      bDefineType.setToolTipText( "Add new type" );
      bDefineType.setMargin( new Insets(2, 4, 2, 4) );
      tpLabel.setText("Type");
      pnLine.setBackground( new Color(125, 199, 52) );
      pnLine.setBorder( BorderFactory.createRaisedBevelBorder());
      pnLine.setPreferredSize( new Dimension(390, 4) );
      jLabel1.setText("Comment");
      pnTypeDef.setLayout(gridBagLayout2);
      bPaste.setText("paste");
      bPaste.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed( ActionEvent e )
            {
               bPaste_actionPerformed( e );
            }
         }
      );
      bPaste.setToolTipText( "Insert Clipboard content" );
      bPaste.setMargin( new Insets( 0, 0, 0, 0 ) );
      jMandatory.setText( "mand" );
      jMandatory.setToolTipText( "Mandatory - no default value is allowed" );
      jMandatory.setSelected( true );
      jMandatory.setVerticalAlignment( SwingConstants.TOP );
      jIncluded.setVerticalAlignment( SwingConstants.TOP );
      jIncluded.setToolTipText( "If unchecked, is not send to the server." );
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
      // GridLayout fills row by row, so "para" and "incl" form the top row and "mand" and "paste"
      // the bottom row.
      gridLayout1.setColumns( 2 );
      gridLayout1.setRows( 2 );
      add(pnSplit, BorderLayout.CENTER);
      pnSplit.add(jName, "left");
      pnSplit.add(jScroll, "right");
      jScroll.getViewport().add(jValue, null);
      add(lLabel, BorderLayout.WEST);
      add(pnControls, BorderLayout.EAST);
      pnControls.add(jIsParameter, null);
      pnControls.add(jIncluded, null);
      pnControls.add(jMandatory, null);
      pnControls.add(bPaste, null);
      add(pnTypeDef, BorderLayout.SOUTH);
      pnTypeDef.add(tpLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 10) );
      pnTypeDef.add(jType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
      pnTypeDef.add(bDefineType, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
      // A gridheight of 0 (REMAINDER) makes this separator strip span five columns on row 1 and
      // take the remaining rows.
      pnTypeDef.add(pnLine, new GridBagConstraints(0, 1, 5, 0, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 10, 0) );
      // A gridwidth of 0 (REMAINDER) lets the comment field take the rest of row 0, and ipadx adds
      // 110 pixels to its minimum width.
      pnTypeDef.add(jComment, new GridBagConstraints(4, 0, 0, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 110, 0) );
      pnTypeDef.add(jLabel1, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0) );
      // Provisional divider position; setEntry replaces it with one sized to the name.
      pnSplit.setDividerLocation( 42 );
      fillTypeSection();
   }
   
   
   BorderLayout borderLayout1 = new BorderLayout();
   JSplitPane pnSplit         = new JSplitPane();
   JLabel     lLabel          = new JLabel();
   JScrollPane jScroll        = new JScrollPane();
   JTextArea   jValue         = new JTextArea();
   JPanel      pnControls     = new JPanel();
   JButton     bDefineType    = new JButton();
   JLabel      tpLabel        = new JLabel();
   JPanel      pnLine         = new JPanel();
   JLabel      jLabel1        = new JLabel();
   JPanel      pnTypeDef      = new JPanel();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JButton bPaste = new JButton();
   JCheckBox jMandatory = new JCheckBox();
   JCheckBox jIncluded = new JCheckBox();
   GridLayout gridLayout1 = new GridLayout();
   
   
   public void setValue(String newPValue) 
   {
      jValue.setText( newPValue );
   }

   
   /** returns the text of the TextArea, without leading and trailing whitespace */
   public String getValue()
   {
      // Trimming means a text of only spaces or newlines returns "", and "  a b \n" returns "a b".
      return jValue.getText().trim();
   }

   
   public void setEntry(String name, String value) 
   {
      jName.setText( name );
      jValue.setText( value );
      FontMetrics metrics = jName.getFontMetrics( jName.getFont() );
      // Places the divider at the pixel width of the name plus three underscores in jName's font;
      // for the name "notes" it uses the width of "notes___".
      pnSplit.setDividerLocation(metrics.stringWidth( name + "___"  )  );
   }

   
   public void setLabel(String newLabel) 
   {
      lLabel.setText( newLabel );
   }

   
   public String getLabel() 
   {
      return lLabel.getText();
   }

   
   public boolean isParameter() 
   {
      return jIsParameter.isSelected();
   }

   
   public boolean isMandatory() 
   {
      return jMandatory.isSelected();
   }

   
   /**
    * Keeps the enabled state, the checkbox, the type panel and the paste/mandatory controls in
    * step. Because enableFields(n) already sets paste's visibility, the next line repeats the same
    * value.
    */
   public void setParameter(boolean n)
   {
      enableFields(n);
      jIsParameter.setSelected( n );
      pnTypeDef.setVisible  ( n );
      bPaste.setVisible( n );
      jMandatory.setVisible( n );
   }
   
   
   void jIsParameter_actionPerformed( ActionEvent e ) 
   {
      boolean n = jIsParameter.isSelected();
      setParameter(n);
   }
   
   
   void bPaste_actionPerformed( ActionEvent e ) 
   {
      // Clearing first makes paste replace the whole text with the clipboard content instead of
      // inserting it at the caret.
      jValue.setText( "" );
      jValue.paste();
   }
   
   
   void bClear_actionPerformed( ActionEvent e )
   {
      jValue.setText( "" );
   }

   
   public void setIncluded(boolean newIncluded) 
   {
      jIncluded.setSelected( newIncluded ); 
   }

   
   public boolean isIncluded() 
   {
      return jIncluded.isSelected();
   }
   
   void jIncluded_actionPerformed( ActionEvent e ) 
   {
      // Unchecking disables the fields, clears and locks the parameter box, hides the type panel
      // and the mandatory box, and turns the label red. Re-checking shows mandatory again and
      // unlocks the parameter box without re-ticking it, so the type panel stays hidden.
      boolean c = jIncluded.isSelected();
      enableFields(c);
      if (! c)
      {
         jIsParameter.setSelected( false  );
         pnTypeDef.setVisible  ( false  );
       }
       jIsParameter.setEnabled( c );
       jMandatory.setVisible( c );
       lLabel.setForeground(c ? Color.black : Color.red );
   }
   /**
    * Adds two effects to the superclass behaviour: a disabled element collapses to a one-row text
    * area, an enabled one shows four rows, and the paste button is shown only while enabled.
    */
   public void enableFields(boolean c)
   {
      super.enableFields( c );
      jValue.setRows( c ? 4 : 1);
      bPaste.setVisible( c );
   }
}
