/*
 * Lets the user pick an installed font family from a single-selection list and a point size from a
 * fixed drop-down, and shows the choice live in a preview label. The constructor fills the list
 * from the local graphics environment. It also wires the list's selection listener and the size
 * box's action listener to updatePreview, which rebuilds the label's font and sample text from the
 * current family and size. Callers read and change the choice through the name and size getters
 * and setters. A setter that changes the selection fires the matching listener, so the preview
 * follows.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Allows a user to pick a font 
 */
class FontChooserPanel extends JPanel {
	/**
	 * Backed by fontListModel, which holds one String family name per installed family.
	 */
	protected JList fontList;
    protected DefaultListModel fontListModel;
    protected JLabel previewLabel;
    private JComboBox sizeComboBox;
	protected Integer fontSize;
	
	
	public FontChooserPanel(String title) {
		JPanel mainPanel;
		 
		GridBagConstraints gridBagConstraints=new GridBagConstraints();
    	
    	fontListModel=new DefaultListModel();
    	previewLabel=new JLabel("",SwingConstants.CENTER);
    	
    	gridBagConstraints.weightx=1.00;
    	gridBagConstraints.anchor=GridBagConstraints.NORTH;
    	gridBagConstraints.fill=GridBagConstraints.BOTH;
    	gridBagConstraints.gridwidth=1;
    	gridBagConstraints.insets=new Insets(2,2,2,2);
    	
    	mainPanel=new JPanel(new GridBagLayout());
    	sizeComboBox=new JComboBox();
		fontList=new JList(fontListModel);
		fontList.setVisibleRowCount(5);
		previewLabel.setBorder(BorderFactory.createEtchedBorder());
		
		mainPanel.setBorder(BorderFactory.createTitledBorder(title));
		
		gridBagConstraints.gridwidth=1;
		// The size label takes one cell and the REMAINDER width that follows ends the row. The
		// combo therefore sits beside the label, and the list and the preview each get a full row
		// of their own.
		mainPanel.add(new JLabel(Messages.getMessage("commonui_font_size")),gridBagConstraints);
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		mainPanel.add(sizeComboBox,gridBagConstraints);
		mainPanel.add(new JScrollPane(fontList),gridBagConstraints);
		mainPanel.add(previewLabel,gridBagConstraints);
		 
		// Only these ten sizes can be chosen, and the first one added, 8, becomes the initial
		// selection. Because the box is not editable, passing a size outside this set to
		// setFontSize leaves the current selection in place.
		sizeComboBox.addItem(Integer.valueOf(8));
		sizeComboBox.addItem(Integer.valueOf(9));
		sizeComboBox.addItem(Integer.valueOf(10));
		sizeComboBox.addItem(Integer.valueOf(11));
		sizeComboBox.addItem(Integer.valueOf(12));
		sizeComboBox.addItem(Integer.valueOf(14));
		sizeComboBox.addItem(Integer.valueOf(16));
		sizeComboBox.addItem(Integer.valueOf(18));
		sizeComboBox.addItem(Integer.valueOf(20));
		sizeComboBox.addItem(Integer.valueOf(22));
		
		sizeComboBox.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				updatePreview();
			}
		});

		 // Gives the still-empty preview an 18-point plain face of the label's own family;
		 // updatePreview replaces it once a family is selected.
		 Font currentFont = previewLabel.getFont();
		 if( null != currentFont)
			 previewLabel.setFont(new Font(currentFont.getName(), Font.PLAIN,  18));
		 
		 loadFontFamilies();
		// Single selection means getSelectedValue always refers to the one chosen family.
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		 
		fontList.getSelectionModel().addListSelectionListener(new ListSelectionListener () {
			 @Override
			 public void valueChanged(ListSelectionEvent evt) {
		    	updatePreview();
		  }
		});
		 
		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Gets the current selected font size 
	 */
	public Integer getFontSize() {
		// The cast holds because only Integer items are ever added to the box.
		return (Integer)sizeComboBox.getSelectedItem();
	}
	
	/**
	 * Sets the current font size 
	 */
	public void setFontSize(Integer fontSize) {
		// Selecting a different size fires the combo's action listener, which refreshes the
		// preview.
		sizeComboBox.setSelectedItem(fontSize);
	}
	
	/**
	 * Gets the current selected font name 
	 */
	public String getFontName() {
		// Returns null when nothing is selected, for example when the list is empty.
		return (String)fontList.getSelectedValue();
	}
	
	/**
	 * Sets the current font name 
	 */
	public void setFontName(String fontName) {
		// Falls back in order: the requested family, then ButtonStyles' default font, then the
		// first listed family. With an empty list nothing is selected. The true argument scrolls
		// the list so the selection is visible, and the selection change triggers updatePreview.
		if(fontListModel.contains(fontName)) {
			fontList.setSelectedValue(fontName, true);
		}
		else if(fontListModel.contains(ButtonStyles.getDefaultFont())) {
			fontList.setSelectedValue(ButtonStyles.getDefaultFont(), true);
		}
		else if(fontListModel.size() > 0) {
			fontList.setSelectedValue(fontListModel.get(0), true);
		}
	}
	
	/**
	 * Updates the font preview
	 */
	protected void updatePreview() {
		String fontName;
		Font selectedFont;
		
		fontName=(String)fontList.getSelectedValue();
		// While no family is selected, the previous preview font and text are left as they are.
		if(null != fontName) {
			// The style is always plain; only the family and the size vary.
			selectedFont=new Font(fontName, Font.PLAIN, getFontSize().intValue());
			previewLabel.setFont(selectedFont);
			previewLabel.setText(buildPreviewText(selectedFont)); 
		}
	}
	
	/**
	 * Returns the preview text depending on what FONT chars are supported 
	 */
	protected String buildPreviewText(Font font) {
      String ascii="Sample ";
      String japanese="\u4e94";

      // canDisplayUpTo returns -1 only when the font can render the whole string; otherwise it
      // returns the index of the first character it cannot render.
      if (font.canDisplayUpTo(ascii)==-1) {
        // For example, a font that has the Latin glyphs but none for the second sample yields just
        // "Sample ".
        if (font.canDisplayUpTo(japanese)==-1) {
          return ascii+japanese;
        }
        else {
          return ascii;
        }
      }
      else {
        return "ASCII not supported by this font";
      }
	}
	
	/**
	 * Loads all fonts families
	 */
    protected void loadFontFamilies() {
        Iterator familiesIter;

        // Families are added in the order the graphics environment returns them; nothing here
        // sorts them or removes duplicates.
        familiesIter =Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).iterator();
        while (familiesIter.hasNext()) {
            fontListModel.addElement(familiesIter.next());
        }
    }
}
