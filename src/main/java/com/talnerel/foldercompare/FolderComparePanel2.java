/*
 * Toolbar for the folder comparison view, in which each button forwards its click to the
 * FolderComparePanel given at construction. The three view toggles act as one exclusive group:
 * clicking one clears the others, disables the chosen one, saves the choice under the
 * "foldercompare_view" preference and asks the panel to show that subset. The filter combo lists
 * the configured filter sets and passes the chosen one to the application-wide filter settings.
 * updateButtonStates is the package-level entry point that enables or disables every control from
 * the comparison state and the current selection.
 */
package com.talnerel.foldercompare;

import com.talnerel.panels.IconFactory;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.enums.FolderCompareView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

public class FolderComparePanel2 extends JPanel
{
	private FolderComparePanel folderPanel;
	
	private JToggleButton viewAllToggle;
	private JToggleButton viewDifferentToggle;
	private JToggleButton viewSameToggle;
	private JButton expandAllButton;
	private JButton collapseAllButton;
	private JButton runButton;
	private JButton stopButton;
	private JButton findFileButton;
	private JButton deleteButton;
	private JButton copyLeftButton;
	private JButton copyRightButton;
	private JButton updateLeftButton;
	private JButton updateRightButton;
	private JComboBox filterCombo;
	
	/**
	 * Creates each control, wires it to folderPanel, then adds the controls left to right in
	 * groups split by separators; filterSettings is read only here, to fill and preselect the
	 * combo box.
	 */
	public FolderComparePanel2(FilterSettings filterSettings,
			FolderComparePanel folderComparePanel)
	{
		this.folderPanel = folderComparePanel;
		
		// Run comparison
		ImageIcon rightArrowIcon = IconFactory.getRunIcon();
		runButton = new JButton(rightArrowIcon);
		runButton.setBorderPainted(false);
		// Pads the icon by 10 pixels in width and 1 in height, so a 16x16 icon gives a 26x17
		// button; the other buttons follow the same rule.
		runButton.setPreferredSize(new Dimension(rightArrowIcon.getIconWidth() + 10,
				rightArrowIcon.getIconHeight() + 1));
		runButton.setToolTipText(Messages.getString("foldercompare_run_comparison"));
		runButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.validateAndCompare();
			}
		});
		
		// Stop comparison
		ImageIcon redSquareIcon = IconFactory.getStopIcon();
		stopButton = new JButton(redSquareIcon);
		stopButton.setBorderPainted(false);
		stopButton.setPreferredSize(new Dimension(redSquareIcon.getIconWidth() + 10,
				redSquareIcon.getIconHeight() + 1));
		stopButton.setToolTipText(Messages.getString("foldercompare_stop_comparison"));
		stopButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.cancelCompare();
			}
		});
		
		// Find file
		ImageIcon lookingGlassIcon = IconFactory.getFindIcon();
		findFileButton = new JButton(lookingGlassIcon);
		findFileButton.setBorderPainted(false);
		findFileButton.setPreferredSize(new Dimension(lookingGlassIcon.getIconWidth() + 10,
				lookingGlassIcon.getIconHeight() + 1));
		findFileButton.setToolTipText(Messages.getString("foldercompare_find_file"));
		findFileButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.showFindDialog();
			}
		});
		
		// Delete selected file
		ImageIcon deleteIcon = IconFactory.getDeleteIcon();
		deleteButton = new JButton(deleteIcon);
		deleteButton.setBorderPainted(false);
		deleteButton.setPreferredSize(new Dimension(deleteIcon.getIconWidth() + 10,
				deleteIcon.getIconHeight() + 1));
		deleteButton.setToolTipText(Messages.getString("foldercompare_delete_selected_file"));
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.deleteSelectedSafely();
			}
		});
		
		// Expand all
		ImageIcon greenTriangleIcon = IconFactory.getExpandAllIcon();
		expandAllButton = new JButton(greenTriangleIcon);
		expandAllButton.setBorderPainted(false);
		expandAllButton.setPreferredSize(new Dimension(greenTriangleIcon.getIconWidth() + 10,
				greenTriangleIcon.getIconHeight() + 1));
		expandAllButton.setToolTipText(Messages.getString("commonui_expand_all"));
		expandAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.reloadLeft();
			}
		});
		
		// Collapse all
		ImageIcon redBoxIcon = IconFactory.getCollapseAllIcon();
		collapseAllButton = new JButton(redBoxIcon);
		collapseAllButton.setBorderPainted(false);
		collapseAllButton.setPreferredSize(new Dimension(redBoxIcon.getIconWidth() + 10,
				redBoxIcon.getIconHeight() + 1));
		collapseAllButton.setToolTipText(Messages.getString("commonui_collapse_all"));
		collapseAllButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.collapseAllLeft();
			}
		});
		
		// View all files
		ImageIcon simpleListIcon = IconFactory.getViewAllIcon();
		viewAllToggle = new JToggleButton(simpleListIcon);
		viewAllToggle.setDisabledIcon(simpleListIcon);
		// Toggle borders are painted only when the application context asks for them; plain
		// buttons never paint borders.
		if (!AppContext.getInstance().useToggleBorders())
		{
			viewAllToggle.setBorderPainted(false);
		}
		viewAllToggle.setPreferredSize(new Dimension(redBoxIcon.getIconWidth() + 10,
				redBoxIcon.getIconHeight() + 1));
		viewAllToggle.setToolTipText(Messages.getString("foldercompare_view_all_files"));
		viewAllToggle.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clearing the other two toggles keeps at most one view selected, because these
				// toggles are not in a ButtonGroup.
				if (viewAllToggle.isSelected())
				{
					viewSameToggle.setSelected(false);
					viewDifferentToggle.setSelected(false);
				}
				// Enable states and the saved preference are updated before the panel is told
				// which subset to show.
				updateViewFilter();
				folderPanel.showAll();
			}
		});
		
		ButtonStyles.applyToggleStyle(viewAllToggle);
		
		// View different files
		ImageIcon slashIcon = IconFactory.getViewDifferentIcon();
		viewDifferentToggle = new JToggleButton(slashIcon);
		viewDifferentToggle.setDisabledIcon(slashIcon);
		if (!AppContext.getInstance().useToggleBorders())
		{
			viewDifferentToggle.setBorderPainted(false);
		}
		viewDifferentToggle.setPreferredSize(new Dimension(redBoxIcon.getIconWidth() + 10,
				slashIcon.getIconHeight() + 1));
		viewDifferentToggle.setToolTipText(Messages.getString("foldercompare_view_different_files"));
		viewDifferentToggle.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (viewDifferentToggle.isSelected())
				{
					viewAllToggle.setSelected(false);
					viewSameToggle.setSelected(false);
				}
				updateViewFilter();
				folderPanel.showDifferent();
			}
		});
		
		ButtonStyles.applyToggleStyle(viewDifferentToggle);
		
		// Toggle same files
		ImageIcon equalsIcon = IconFactory.getViewSameIcon();
		viewSameToggle = new JToggleButton(equalsIcon);
		viewSameToggle.setDisabledIcon(equalsIcon);
		if (!AppContext.getInstance().useToggleBorders())
		{
			viewSameToggle.setBorderPainted(false);
		}
		viewSameToggle.setPreferredSize(new Dimension(redBoxIcon.getIconWidth() + 10,
				equalsIcon.getIconHeight() + 1));
		viewSameToggle.setToolTipText(Messages.getString("foldercompare_view_same_files"));
		viewSameToggle.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (viewSameToggle.isSelected())
				{
					viewAllToggle.setSelected(false);
					viewDifferentToggle.setSelected(false);
				}
				updateViewFilter();
				folderPanel.showSame();
			}
		});
		
		ButtonStyles.applyToggleStyle(viewSameToggle);
		
		// Copy right selection to left
		ImageIcon leftArrowIcon = IconFactory.getCopyLeftIcon();
		copyLeftButton = new JButton(leftArrowIcon);
		copyLeftButton.setBorderPainted(false);
		copyLeftButton.setPreferredSize(new Dimension(leftArrowIcon.getIconWidth() + 10,
				leftArrowIcon.getIconHeight() + 1));
		copyLeftButton.setToolTipText(Messages.getString("foldercompare_copy_left"));
		copyLeftButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.copyRightSelectionToLeft();
			}
		});
		
		// Copy left selection to right
		ImageIcon rightArrowIcon2 = IconFactory.getCopyRightIcon();
		copyRightButton = new JButton(rightArrowIcon2);
		copyRightButton.setBorderPainted(false);
		copyRightButton.setPreferredSize(new Dimension(rightArrowIcon2.getIconWidth() + 10,
				rightArrowIcon2.getIconHeight() + 1));
		copyRightButton.setToolTipText(Messages.getString("foldercompare_copy_right"));
		copyRightButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.copyLeftSelectionToRight();
			}
		});
		
		// Update left
		ImageIcon updateLeftIcon = IconFactory.getUpdateLeftIcon();
		updateLeftButton = new JButton(updateLeftIcon);
		updateLeftButton.setBorderPainted(false);
		updateLeftButton.setPreferredSize(new Dimension(updateLeftIcon.getIconWidth() + 10,
				updateLeftIcon.getIconHeight() + 1));
		updateLeftButton.setToolTipText(Messages.getString("foldercompare_update_left"));
		updateLeftButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.updateLeftSafely();
			}
		});
		
		// Update right
		ImageIcon updateRightIcon = IconFactory.getUpdateRightIcon();
		updateRightButton = new JButton(updateRightIcon);
		updateRightButton.setBorderPainted(false);
		updateRightButton.setPreferredSize(new Dimension(updateRightIcon.getIconWidth() + 10,
				updateRightIcon.getIconHeight() + 1));
		updateRightButton.setToolTipText(Messages.getString("foldercompare_update_right"));
		updateRightButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				folderPanel.updateRightSafely();
			}
		});
		
		// Filter combo box
		filterCombo = new JComboBox();
		// The FilterSet objects themselves are the combo items, and the default renderer shows
		// each one through toString, which is its name.
		for (Iterator i = filterSettings.getFilterSets().iterator(); i.hasNext();)
		{
			filterCombo.addItem((FilterSet) i.next());
		}
		filterCombo.setSelectedItem(filterSettings.getSelectedFilterSet());
		// The listener is added after the preselection, so filling the combo does not call
		// onFilterChanged.
		filterCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onFilterChanged();
			}
		});
		
		// Left-aligned flow with 3-pixel horizontal and vertical gaps.
		setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		
		// Add all buttons
		add(runButton);
		add(stopButton);
		
		add(findFileButton);
		// Every separator takes the run icon's height, so the separators line up with the icon
		// buttons.
		add(createSeparator(rightArrowIcon.getIconHeight()));
		
		add(expandAllButton);
		add(collapseAllButton);
		add(createSeparator(rightArrowIcon.getIconHeight()));
		
		add(viewAllToggle);
		add(viewDifferentToggle);
		add(viewSameToggle);
		add(createSeparator(rightArrowIcon.getIconHeight()));
		
		add(deleteButton);
		add(copyLeftButton);
		add(copyRightButton);
		add(updateLeftButton);
		add(updateRightButton);
		add(createSeparator(rightArrowIcon.getIconHeight()));
		
		add(new JLabel(Messages.getString("commonui_filter") + " :"));
		add(filterCombo);
		
		FolderCompareView view = FolderComparePanel.readCompareView();
		// The starting view comes from the saved preference; setSelected fires no ActionEvent, so
		// updateViewFilter and the panel's show methods do not run here.
		if (FolderCompareView.ALL.equals(view))
		{
			viewAllToggle.setSelected(true);
		}
		else if (FolderCompareView.DIFFERENT.equals(view))
		{
			viewDifferentToggle.setSelected(true);
		}
		else
		{
			// Any other value, null included, falls back to the same-files view.
			viewSameToggle.setSelected(true);
		}
	}
	
	/**
	 * Does nothing when the combo has no selection; otherwise updates the filter settings taken
	 * from AppContext, not the object passed to the constructor.
	 */
	private void onFilterChanged()
	{
		FilterSet selectedFilterSet = (FilterSet) filterCombo.getSelectedItem();
		if (null != selectedFilterSet)
		{
			AppContext.getInstance().getFilterSettings().selectFilterSet(selectedFilterSet);
		}
	}
	
	private void updateViewFilter()
	{
		// Disabling the selected toggle stops the user from clicking it off and leaving no view
		// chosen.
		viewAllToggle.setEnabled(!viewAllToggle.isSelected());
		viewDifferentToggle.setEnabled(!viewDifferentToggle.isSelected());
		viewSameToggle.setEnabled(!viewSameToggle.isSelected());
		
		String viewOption;
		// With no toggle selected the chain falls through to DIFFERENT; for example, same selected
		// and all not selected gives SAME.
		if (viewAllToggle.isSelected())
		{
			viewOption = FolderCompareView.ALL.name();
		}
		else
		{
			if (viewSameToggle.isSelected())
			{
				viewOption = FolderCompareView.SAME.name();
			}
			else
			{
				viewOption = FolderCompareView.DIFFERENT.name();
			}
		}
		
		// The enum constant's name is stored as a string, the form readCompareView is expected to
		// turn back into a view.
		AppContext.getInstance().getPreferences()
				.getPreference("foldercompare_view")
				.setValue(viewOption);
	}
	
	/**
	 * Vertical separator that keeps the default preferred width and takes only the given height.
	 */
	public static JSeparator createSeparator(int height)
	{
		JSeparator separator = new JSeparator(JSeparator.VERTICAL);
		separator.setPreferredSize(new Dimension((int) separator.getPreferredSize().getWidth(),
				height));
		return separator;
	}
	
	/**
	 * Each control's rule starts from not comparing, and most also need a non-null selection.
	 * Example: not comparing, a selection, left files [a node blocked from copying right, one that
	 * is not] and right files null enables delete and copy-right but leaves copy-left disabled.
	 */
	void updateButtonStates(boolean comparing, ComparisonNode selection,
			List selectedLeftFiles, List selectedRightFiles, boolean leftUpdate,
			boolean rightUpdate)
	{
		runButton.setEnabled(!comparing);
		stopButton.setEnabled(comparing);
		findFileButton.setEnabled((!comparing) && (selection != null));
		expandAllButton.setEnabled((!comparing) && (selection != null));
		collapseAllButton.setEnabled((!comparing) && (selection != null));
		
		// Delete needs only one of the lists to be non-null, even an empty one.
		deleteButton.setEnabled((!comparing) && (selection != null)
				&& ((selectedLeftFiles != null) || (selectedRightFiles != null)));
		// Copy-right acts on the left selection and needs at least one node that is not blocked
		// from copying right; the size check keeps an empty list out before the scan.
		copyRightButton.setEnabled((!comparing) && (selection != null)
				&& (selectedLeftFiles != null) && (selectedLeftFiles.size() > 0)
				&& (hasCopyableLeft(selectedLeftFiles)));
		// Mirror of the rule above: copy-left uses the right selection and each node's
		// copy-to-left block.
		copyLeftButton.setEnabled((!comparing) && (selection != null)
				&& (selectedRightFiles != null) && (selectedRightFiles.size() > 0)
				&& (hasCopyableRight(selectedRightFiles)));
		updateLeftButton.setEnabled((!comparing) && (selection != null) && (leftUpdate));
		updateRightButton.setEnabled((!comparing) && (selection != null) && (rightUpdate));
		
		filterCombo.setEnabled(!comparing);
		
		// Enabling all three toggles here also re-enables the selected one that updateViewFilter
		// disabled.
		viewAllToggle.setEnabled(!comparing);
		viewDifferentToggle.setEnabled(!comparing);
		viewSameToggle.setEnabled(!comparing);
		
		// While comparing, the disabled toggles show the busy icon instead of dimmed versions of
		// their own icons.
		if (comparing)
		{
			viewAllToggle.setDisabledIcon(IconFactory.getBusyIcon());
			viewSameToggle.setDisabledIcon(IconFactory.getBusyIcon());
			viewDifferentToggle.setDisabledIcon(IconFactory.getBusyIcon());
		}
		else
		{
			// Once comparison ends, the disabled icon goes back to each toggle's normal icon, so a
			// later disabled state looks like the plain button.
			viewAllToggle.setDisabledIcon(viewAllToggle.getIcon());
			viewSameToggle.setDisabledIcon(viewSameToggle.getIcon());
			viewDifferentToggle.setDisabledIcon(viewDifferentToggle.getIcon());
		}
	}
	
	/**
	 * Returns true at the first node not blocked from copying right; an empty list gives false,
	 * and every element must be a ComparisonNode or the cast fails.
	 */
	private static boolean hasCopyableLeft(List selectedFiles)
	{
		for (Iterator i = selectedFiles.iterator(); i.hasNext();)
		{
			ComparisonNode node = (ComparisonNode) i.next();
			if (!node.isCopyToRightBlocked())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan as hasCopyableLeft, but it checks the copy-to-left block of nodes in the right
	 * selection.
	 */
	private static boolean hasCopyableRight(List selectedFiles)
	{
		for (Iterator i = selectedFiles.iterator(); i.hasNext();)
		{
			ComparisonNode node = (ComparisonNode) i.next();
			if (!node.isCopyToLeftBlocked())
			{
				return true;
			}
		}
		return false;
	}
	
}
