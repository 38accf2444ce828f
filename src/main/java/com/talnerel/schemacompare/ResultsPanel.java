/*
 * Shows the outcome of a schema comparison as two side-by-side trees, one for the source schema
 * and one for the destination, with a lower area below them. The lower area is either an
 * explanation text or a side-by-side text diff. buildLayout wires every button, checkbox and tree
 * listener once, from the constructor. setComparison then stores the two Container connections and
 * the fourteen source/destination list pairs, and rebuilds both trees through refreshTrees. The
 * fields set by setComparison are shared with the button handlers. The text viewer, script creator
 * and save dialogs each read them at the moment they open, so those handlers only have data after
 * setComparison has run.
 */
package com.talnerel.schemacompare;

import static com.talnerel.util.Resources.getIcon;
import static com.talnerel.util.Resources.getString;

import com.talnerel.codec.DateFormatter;
import com.talnerel.common.TreeUtils;
import com.talnerel.diffpanel.DiffDialog;
import com.talnerel.diffpanel.FileDiffPanel;
import com.talnerel.report.html.ResultTextViewerDialog;
import com.talnerel.snapshot.CreateSnapshotDialog;
import com.talnerel.snapshot.SchemaInfo;
import com.talnerel.hsqldb.Container;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Results panel for compare schema dialog.
 */
public class ResultsPanel extends JPanel {

    /**
     * The two option checkboxes are read by refreshTrees on every rebuild. Both trees get the same
     * pair of flags, so the source and destination views always apply the same filter settings.
     */
    private JCheckBox showPresentCheckBox;
    private JCheckBox showDoNotMatchCheckBox;
    /**
     * Each tree fires showSelection with itself as the argument, so the lower card panel always
     * reflects whichever tree changed selection last.
     */
    private SchemaTree sourceTree;
    private SchemaTree destTree;
    /**
     * The save buttons are kept as fields because setComparison enables or disables them from the
     * read-only flag of each side's dialect.
     */
    private JButton saveSourceButton;
    private JButton saveDestButton;
    private JPanel sourcePanel;
    private JPanel destPanel;
    /**
     * The card panel holds two cards registered under the names "text" and "diff". Those exact
     * strings must match the cardLayout.show calls in showSelection.
     */
    private JPanel cardPanel;
    private com.talnerel.panels.SplitPane splitPane;
    private JTextArea explainArea;
    /**
     * One CardLayout instance is shared between cardPanel and showSelection. Switching cards needs
     * both the layout and the panel it manages.
     */
    protected CardLayout cardLayout = new CardLayout();
    /**
     * The diff viewer keeps the last texts and titles it was given. showSeparateWindow reads those
     * back to open a detached copy.
     */
    protected FileDiffPanel diffViewer;
    private Frame parentFrame;
    /**
     * Guards the one-time divider placement in setComparison. Later comparisons keep whatever
     * divider position the user has chosen.
     */
    private boolean dividerSet = false;
    /**
     * The sourceSetN/destSetN pairs stay null until setComparison fills them. Each pair is then
     * passed positionally, in the order 1 to 14, to SchemaTree.loadSets, ResultTextViewerDialog
     * and SqlGeneratorFactory, so the numbering order must be kept when adding or moving a pair.
     */
    private List sourceSet1;
    private List destSet1;
    private List sourceSet2;
    private List destSet2;
    private List sourceSet3;
    private List destSet3;
    private List sourceSet4;
    private List destSet4;
    private List sourceSet5;
    private List destSet5;
    private List sourceSet6;
    private List destSet6;
    private List sourceSet7;
    private List destSet7;
    private List sourceSet8;
    private List destSet8;
    private List sourceSet9;
    private List destSet9;
    private List sourceSet10;
    private List destSet10;
    private List sourceSet11;
    private List destSet11;
    private List sourceSet12;
    private List destSet12;
    private List sourceSet13;
    private List destSet13;
    private List sourceSet14;
    private List destSet14;
    /**
     * The connections for each side are used for the dialect/name titles and the save-button state
     * in setComparison. They are also the connection handed to the snapshot, text viewer and
     * script dialogs.
     */
    private Container sourceConnection;
    private Container destConnection;
    private CompareContext compareContext;

    /**
     * Only the owner frame and context are stored here. Comparison data arrives later through
     * setComparison, and compareContext is only used when a snapshot dialog is opened.
     */
    public ResultsPanel(Frame owner, CompareContext context) {
        parentFrame = owner;
        compareContext = context;
        buildLayout();
    }

    /**
     * Builds the whole component tree in one pass. The trees must exist before the button
     * listeners that refer to them can fire. explainArea, cardPanel and diffViewer must exist
     * before the closing showSelection(null) call, which writes to them.
     */
    private void buildLayout() {
        // One constraints object is reused for all three cells of the top panel. It is changed
        // between adds, so the order of the adds and of the changes matters.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        sourcePanel = new JPanel(new BorderLayout());
        destPanel = new JPanel(new BorderLayout());

        // Both trees start with an empty root node. setAllExpanded on an empty root does nothing,
        // because its child loop runs zero times.
        sourceTree = new SchemaTree(new DefaultMutableTreeNode());
        destTree = new SchemaTree(new DefaultMutableTreeNode());

        sourcePanel.setBorder(BorderFactory.createTitledBorder(getString("compareschema_resultspanel_source_schema_database")));
        destPanel.setBorder(BorderFactory.createTitledBorder(getString("compareschema_resultspanel_destination_schema_database")));

        sourcePanel.add(new JScrollPane(sourceTree), BorderLayout.CENTER);
        destPanel.add(new JScrollPane(destTree), BorderLayout.CENTER);

        // The source side and the destination side each get their own five-button bar: expand,
        // collapse, text, script, info. The only difference is the tree or the boolean side flag
        // each handler passes.
        JPanel sourceButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        JButton sourceTextButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getTextIcon()));
        sourceTextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showTextViewer(true);
            }
        });
        sourceTextButton.setToolTipText(getString("compareschema_resultspanel_view_source_as_text"));
        JButton expandAllButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("expand_all.gif")));
        expandAllButton.setToolTipText(getString("compareschema_resultspanel_expand_all"));
        JButton collapseAllButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("collapse_all.gif")));
        collapseAllButton.setToolTipText(getString("compareschema_resultspanel_collapse_all"));
        expandAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllExpanded(sourceTree, true);
            }
        });
        collapseAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllExpanded(sourceTree, false);
            }
        });
        JButton sourceScriptButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("show_output.gif")));
        sourceScriptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showScriptCreator(true);
            }
        });
        sourceScriptButton.setToolTipText(getString("compareschema_resultspanel_view_source_as_script"));
        // The info button ignores the side; both sides open the same InfoDialog.
        JButton sourceInfoButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getInfoIcon()));
        sourceInfoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showInfo();
            }
        });
        sourceInfoButton.setToolTipText(getString("compareschema_resultspanel_info_button"));

        sourceButtonPanel.add(expandAllButton);
        sourceButtonPanel.add(collapseAllButton);
        sourceButtonPanel.add(sourceTextButton);
        sourceButtonPanel.add(sourceScriptButton);
        sourceButtonPanel.add(sourceInfoButton);

        JPanel sourceSouthPanel = new JPanel(new BorderLayout());
        // The save button sits in its own panel at EAST, so it stays right-aligned while the other
        // buttons flow left in CENTER.
        saveSourceButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getSaveIcon()));
        JPanel sourceSavePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        sourceSouthPanel.add(sourceButtonPanel, BorderLayout.CENTER);
        sourceSavePanel.add(saveSourceButton);
        saveSourceButton.setToolTipText(getString("compareschema_resultspanel_save_source"));
        saveSourceButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveResults(true);
            }

        });
        sourceSouthPanel.add(sourceSavePanel, BorderLayout.EAST);

        sourcePanel.add(sourceSouthPanel, BorderLayout.SOUTH);

        // Mirror of the source button bar. Each handler passes destTree or false, so the shared
        // methods pick the destination lists and connection.
        JPanel destButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        JButton destTextButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getTextIcon()));
        destTextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showTextViewer(false);
            }
        });
        destTextButton.setToolTipText(getString("compareschema_resultspanel_view_dest_as_text"));
        JButton expandAllDestButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("expand_all.gif")));
        expandAllDestButton.setToolTipText(getString("compareschema_resultspanel_expand_all"));
        JButton collapseAllDestButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("collapse_all.gif")));
        collapseAllDestButton.setToolTipText(getString("compareschema_resultspanel_collapse_all"));
        expandAllDestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllExpanded(destTree, true);
            }
        });
        collapseAllDestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllExpanded(destTree, false);
            }
        });
        JButton destScriptButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(getIcon("show_output.gif")));
        destScriptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showScriptCreator(false);
            }
        });
        destScriptButton.setToolTipText(getString("compareschema_resultspanel_view_dest_as_script"));
        JButton destInfoButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getInfoIcon()));
        destInfoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showInfo();
            }
        });
        destInfoButton.setToolTipText(getString("compareschema_resultspanel_info_button"));

        destButtonPanel.add(expandAllDestButton);
        destButtonPanel.add(collapseAllDestButton);
        destButtonPanel.add(destTextButton);
        destButtonPanel.add(destScriptButton);
        destButtonPanel.add(destInfoButton);

        JPanel destSouthPanel = new JPanel(new BorderLayout());
        saveDestButton = com.talnerel.codec.ButtonStyles.styleButton(new JButton(com.talnerel.panels.IconFactory.getSaveIcon()));
        JPanel destSavePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        destSouthPanel.add(destButtonPanel, BorderLayout.CENTER);
        saveDestButton.setToolTipText(getString("compareschema_resultspanel_save_dest"));
        saveDestButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveResults(false);
            }

        });
        destSavePanel.add(saveDestButton);
        destSouthPanel.add(destSavePanel, BorderLayout.EAST);

        destPanel.add(destSouthPanel, BorderLayout.SOUTH);

        // Toggling either checkbox rebuilds both trees immediately from the stored lists. No new
        // comparison is run.
        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 11, 1));
        showPresentCheckBox = new JCheckBox(getString("compareschema_resultspanel_show_present_on_both_sides"));
        showPresentCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshTrees();
            }
        });
        showDoNotMatchCheckBox = new JCheckBox(getString("compareschema_resultspanel_show_do_not_match"));
        showDoNotMatchCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshTrees();
            }
        });
        optionsPanel.setBorder(BorderFactory.createTitledBorder(getString("commonui_options")));
        optionsPanel.add(showPresentCheckBox);
        optionsPanel.add(showDoNotMatchCheckBox);

        // The explanation card shows the "please select" prompt when nothing is selected. It also
        // shows a SchemaObject's detail text for object types that have no diff view.
        JPanel explainTextPanel = new JPanel(new BorderLayout());
        explainArea = new JTextArea();
        com.talnerel.codec.ButtonStyles.styleTextArea(explainArea);
        explainTextPanel.setBorder(BorderFactory.createTitledBorder(getString("commonui_explain")));
        explainTextPanel.add(new JScrollPane(explainArea), BorderLayout.CENTER);
        // getWidth() is read before this panel has been laid out, so it is 0 here. Only the
        // 100-pixel preferred height affects sizing.
        explainTextPanel.setPreferredSize(new Dimension(getWidth(), 100));

        // Extra buttons handed to FileDiffPanel. The new-window button lets the current diff open
        // in its own DiffDialog.
        List additionalButtons = new ArrayList();
        JButton sepWinButton = new JButton(com.talnerel.panels.IconFactory.getNewWindowIcon());
        sepWinButton.setToolTipText(getString("compareschema_resultspanel_show_separate_window"));
        sepWinButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showSeparateWindow();
            }
        });
        additionalButtons.add(sepWinButton);

        diffViewer = new FileDiffPanel(parentFrame, additionalButtons, false);

        cardPanel = new JPanel(cardLayout);
        cardPanel.add(explainTextPanel, "text");
        cardPanel.add(diffViewer, "diff");

        // A selection change in either tree updates the lower panel. Selecting in one tree does
        // not clear the other tree's selection, so the newest event wins.
        sourceTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                showSelection(sourceTree);
            }

        });
        destTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                showSelection(destTree);
            }

        });

        // Passing null takes the "nothing selected" branch, so the text card shows the
        // select-an-item prompt before any comparison is loaded.
        showSelection(null);

        // The source panel is added first with the default gridwidth. REMAINDER then makes the
        // destination panel end the first row, and the options panel falls onto its own full-width
        // second row.
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.add(sourcePanel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        topPanel.add(destPanel, gridBagConstraints);
        // Row weights come from the largest weighty in each row: 1 for the tree row and 0.01 for
        // the options row. Spare height is therefore split about 100 to 1, and nearly all of it
        // goes to the trees.
        gridBagConstraints.weighty = .01;
        topPanel.add(optionsPanel, gridBagConstraints);

        // A vertical split puts the tree area on top and the text/diff cards below. The fixed
        // 399-pixel divider is replaced once, on the first setComparison.
        splitPane = new com.talnerel.panels.SplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, cardPanel);
        splitPane.setDividerLocation(399);
        splitPane.setDividerSize(3);

        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Copies the diff viewer's current left/right texts and titles into a new dialog. It shows
     * whatever was last loaded, even if the text card is currently visible.
     */
    private void showSeparateWindow() {
        DiffDialog newDialog = new DiffDialog(parentFrame, diffViewer.getLeftText(), diffViewer.getRightText(), diffViewer.getLeftTitle(), diffViewer.getRightTitle());
        newDialog.setVisible(true);
    }

    /**
     * Picks the source or destination connection from the flag and opens a snapshot dialog for it
     * with the shared compare context. The button is disabled when that side's dialect is
     * read-only.
     */
    private void saveResults(boolean source) {
        Container connection = source ? sourceConnection : destConnection;
        CreateSnapshotDialog dlg = new CreateSnapshotDialog(parentFrame, compareContext, connection);
        dlg.setVisible(true);
    }

    private void showInfo() {
        InfoDialog dlg = new InfoDialog(parentFrame);
        dlg.setVisible(true);
    }

    /**
     * Expands or collapses each direct child subtree of the root through TreeUtils. The root node
     * itself is never expanded or collapsed, so the top-level entries stay visible either way.
     */
    private static void setAllExpanded(SchemaTree tree, boolean expanded) {
        DefaultMutableTreeNode root = tree.getRootNode();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (expanded) {
                TreeUtils.expandAll(tree, (DefaultMutableTreeNode) root.getChildAt(i));
            } else {
                TreeUtils.collapseAll(tree, (DefaultMutableTreeNode) root.getChildAt(i));
            }
        }
    }

    /**
     * Passes the side flag, both connections and the chosen side's fourteen lists in order 1 to
     * 14. Any exception while building or showing the dialog is logged at SEVERE and not shown to
     * the user.
     */
    private void showTextViewer(boolean source) {
        try {
            ResultTextViewerDialog dlg = new ResultTextViewerDialog(
                    parentFrame,
                    source,
                    sourceConnection,
                    destConnection,
                    source ? sourceSet1 : destSet1,
                    source ? sourceSet2 : destSet2,
                    source ? sourceSet3 : destSet3,
                    source ? sourceSet4 : destSet4,
                    source ? sourceSet5 : destSet5,
                    source ? sourceSet6 : destSet6,
                    source ? sourceSet7 : destSet7,
                    source ? sourceSet8 : destSet8,
                    source ? sourceSet9 : destSet9,
                    source ? sourceSet10 : destSet10,
                    source ? sourceSet11 : destSet11,
                    source ? sourceSet12 : destSet12,
                    source ? sourceSet13 : destSet13,
                    source ? sourceSet14 : destSet14);
            dlg.setVisible(true);
        } catch (Exception exc) {
            MainApp.getLogger().log(Level.SEVERE, "Error creating results text viewer dialog", exc);
        }
    }

    /**
     * Same list selection as showTextViewer, but SqlGeneratorFactory takes the side flag as its
     * last argument instead of its second. Keep that argument order when changing either call.
     */
    private void showScriptCreator(boolean source) {
        try {
            com.talnerel.sync.SqlGeneratorFactory dlg = new com.talnerel.sync.SqlGeneratorFactory(
                    parentFrame,
                    sourceConnection,
                    destConnection,
                    source ? sourceSet1 : destSet1,
                    source ? sourceSet2 : destSet2,
                    source ? sourceSet3 : destSet3,
                    source ? sourceSet4 : destSet4,
                    source ? sourceSet5 : destSet5,
                    source ? sourceSet6 : destSet6,
                    source ? sourceSet7 : destSet7,
                    source ? sourceSet8 : destSet8,
                    source ? sourceSet9 : destSet9,
                    source ? sourceSet10 : destSet10,
                    source ? sourceSet11 : destSet11,
                    source ? sourceSet12 : destSet12,
                    source ? sourceSet13 : destSet13,
                    source ? sourceSet14 : destSet14,
                    source);
            dlg.setVisible(true);
        } catch (Exception exc) {
            // Failures are only logged; the user sees no dialog and no message.
            MainApp.getLogger().log(Level.SEVERE, "Error creating script creator dialog", exc);
        }
    }

    /**
     * Chooses what the lower area shows for the current tree selection. A null tree or an empty
     * selection gives the prompt text. Nine object types give a source/destination diff. Any other
     * SchemaObject gives its detail text. A selected value that is not a SchemaObject leaves the
     * lower area unchanged.
     */
    public void showSelection(SchemaTree tree) {
        Object selected = null == tree ? null : tree.getSelectedObject();
        if (null == selected) {
            explainArea.setText(getString("compareschemadialog_resultspanel_please_select_an_item"));
            cardLayout.show(cardPanel, "text");
        } else if (selected instanceof SchemaObject) {
            SchemaObject so = (SchemaObject) selected;
            // Starts true and is cleared only for the nine types listed below. Each of those nine
            // has a matching branch that loads the diff viewer before the "diff" card is shown.
            boolean showText = true;
            if (so instanceof TableDef
                    || so instanceof RuleDef
                    || so instanceof ProcedureDef
                    || so instanceof FunctionDef
                    || so instanceof CollectionTypeDef
                    || so instanceof ObjectTypeDef
                    || so instanceof PackageDef
                    || so instanceof ViewDef
                    || so instanceof TriggerDef) {
                showText = false;
            }
            if (showText) {
                explainArea.setText(so.getDetailText());
                cardLayout.show(cardPanel, "text");
            } else {
                // hasLeftSource is fixed at true here, so in every branch below the source text
                // goes to the left pane and the destination text to the right. Example: for a
                // ProcedureDef, getSourceText() lands on the left under the "source" title.
                boolean hasLeftSource = true;
                if (so instanceof ProcedureDef) {
                    ProcedureDef proc = (ProcedureDef) so;
                    String srcText = hasLeftSource ? proc.getSourceText() : proc.getDestText();
                    String destText = hasLeftSource ? proc.getDestText() : proc.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof FunctionDef) {
                    FunctionDef func = (FunctionDef) so;
                    String srcText = hasLeftSource ? func.getSourceText() : func.getDestText();
                    String destText = hasLeftSource ? func.getDestText() : func.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof TriggerDef) {
                    TriggerDef trigger = (TriggerDef) so;
                    String srcText = hasLeftSource ? trigger.getSourceText() : trigger.getDestText();
                    String destText = hasLeftSource ? trigger.getDestText() : trigger.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof TableDef) {
                    TableDef table = (TableDef) so;
                    String srcText = hasLeftSource ? table.getSourceText() : table.getDestText();
                    String destText = hasLeftSource ? table.getDestText() : table.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof RuleDef) {
                    RuleDef rule = (RuleDef) so;
                    String srcText = hasLeftSource ? rule.getSourceText() : rule.getDestText();
                    String destText = hasLeftSource ? rule.getDestText() : rule.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof PackageDef) {
                    PackageDef pac = (PackageDef) so;
                    String srcText = hasLeftSource ? pac.getSourceText() : pac.getDestText();
                    String destText = hasLeftSource ? pac.getDestText() : pac.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof ObjectTypeDef) {
                    ObjectTypeDef ott = (ObjectTypeDef) so;
                    String srcText = hasLeftSource ? ott.getSourceText() : ott.getDestText();
                    String destText = hasLeftSource ? ott.getDestText() : ott.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof CollectionTypeDef) {
                    CollectionTypeDef ctd = (CollectionTypeDef) so;
                    String srcText = hasLeftSource ? ctd.getSourceText() : ctd.getDestText();
                    String destText = hasLeftSource ? ctd.getDestText() : ctd.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                } else if (so instanceof ViewDef) {
                    ViewDef view = (ViewDef) so;
                    String srcText = hasLeftSource ? view.getSourceText() : view.getDestText();
                    String destText = hasLeftSource ? view.getDestText() : view.getSourceText();
                    diffViewer.setContents2(srcText, destText, getString("commonui_source"), getString("commonui_destination"));
                }
                // Reached only after one of the nine branches has loaded texts into the diff
                // viewer, so the card never shows stale contents from an earlier selection of a
                // different object.
                cardLayout.show(cardPanel, "diff");
            }
        }
    }

    /**
     * Loads a new comparison. Both Container arguments must be non-null, since getDialect() and
     * getName() are called on them unconditionally. The SchemaInfo arguments may be null, which
     * just drops the date suffix from the titles. The lists are stored by reference.
     */
    public void setComparison(
            Container sourceSchema, Container destSchema,
            SchemaInfo sourceSchemaInfo, SchemaInfo destSchemaInfo,
            List sourceSet1, List destSet1,
            List sourceSet2, List destSet2,
            List sourceSet3, List destSet3,
            List sourceSet4, List destSet4,
            List sourceSet5, List destSet5,
            List sourceSet6, List destSet6,
            List sourceSet7, List destSet7,
            List sourceSet8, List destSet8,
            List sourceSet9, List destSet9,
            List sourceSet10, List destSet10,
            List sourceSet11, List destSet11,
            List sourceSet12, List destSet12,
            List sourceSet13, List destSet13,
            List sourceSet14, List destSet14) {
        // Empty suffixes are used when no snapshot info is given. Otherwise the suffix is "
        // [formatted date]", appended to the panel title.
        String sourceDateSuffix = "";
        String destDateSuffix = "";
        // Each side's save button is enabled only when that side's dialect is not read-only, which
        // controls whether saveResults can be reached for it.
        saveSourceButton.setEnabled(!sourceSchema.getDialect().isReadOnly());
        saveDestButton.setEnabled(!destSchema.getDialect().isReadOnly());
        if (sourceSchemaInfo != null) {
            sourceDateSuffix = " ["
                    + DateFormatter.format(sourceSchemaInfo.getDate())
                    + "]";
        }
        if (destSchemaInfo != null) {
            destDateSuffix = " ["
                    + DateFormatter.format(destSchemaInfo.getDate())
                    + "]";
        }

        sourceConnection = sourceSchema;
        destConnection = destSchema;
        // Runs only on the first call. With a panel height of 600, the divider goes to 430,
        // leaving 170 pixels below for the cards. At 200 pixels or less, 0.8 is passed instead.
        if (!dividerSet) {
            if (getHeight() > 200) {
                splitPane.setDividerLocation(getHeight() - 170);
            } else {
                splitPane.setDividerLocation(.8);
            }
            dividerSet = true;
        }

        // The title is the localized side label, the dialect's string form, a slash, the schema
        // name and the optional date suffix. This replaces the static title set in buildLayout.
        sourcePanel.setBorder(BorderFactory.createTitledBorder(getString("commonui_source") + " : "
                + sourceSchema.getDialect() + "/"
                + sourceSchema.getName() + sourceDateSuffix));
        destPanel.setBorder(BorderFactory.createTitledBorder(getString("commonui_destination") + " : "
                + destSchema.getDialect() + "/"
                + destSchema.getName() + destDateSuffix));
        // The parameters shadow the fields with the same names, so this. is required on each
        // assignment; without it the fields would stay null.
        this.sourceSet1 = sourceSet1;
        this.destSet1 = destSet1;
        this.sourceSet2 = sourceSet2;
        this.destSet2 = destSet2;
        this.sourceSet3 = sourceSet3;
        this.destSet3 = destSet3;
        this.sourceSet4 = sourceSet4;
        this.destSet4 = destSet4;
        this.sourceSet5 = sourceSet5;
        this.destSet5 = destSet5;
        this.sourceSet6 = sourceSet6;
        this.destSet6 = destSet6;
        this.sourceSet7 = sourceSet7;
        this.destSet7 = destSet7;
        this.sourceSet8 = sourceSet8;
        this.destSet8 = destSet8;
        this.sourceSet9 = sourceSet9;
        this.destSet9 = destSet9;
        this.sourceSet10 = sourceSet10;
        this.destSet10 = destSet10;
        this.sourceSet11 = sourceSet11;
        this.destSet11 = destSet11;
        this.sourceSet12 = sourceSet12;
        this.destSet12 = destSet12;
        this.sourceSet13 = sourceSet13;
        this.destSet13 = destSet13;
        this.sourceSet14 = sourceSet14;
        this.destSet14 = destSet14;

        // The trees are built only after all fields are assigned, because refreshTrees reads them.
        refreshTrees();
    }

    /**
     * Rebuilds both trees from the stored lists using the current checkbox states. Before
     * setComparison has run, every list passed here is still null.
     */
    private void refreshTrees() {
        boolean sp = this.showPresentCheckBox.isSelected();
        boolean sdnm = this.showDoNotMatchCheckBox.isSelected();
        this.sourceTree.loadSets(
                this.sourceSet1,
                this.sourceSet2,
                this.sourceSet3,
                this.sourceSet4,
                this.sourceSet5,
                this.sourceSet6,
                this.sourceSet7,
                this.sourceSet8,
                this.sourceSet9,
                this.sourceSet10,
                this.sourceSet11,
                this.sourceSet12,
                this.sourceSet13,
                this.sourceSet14,
                sp, sdnm);
        // The destination tree gets the destination lists in the same 1 to 14 order and the same
        // two flags, so both trees are rebuilt under identical filter settings.
        this.destTree.loadSets(
                this.destSet1,
                this.destSet2,
                this.destSet3,
                this.destSet4,
                this.destSet5,
                this.destSet6,
                this.destSet7,
                this.destSet8,
                this.destSet9,
                this.destSet10,
                this.destSet11,
                this.destSet12,
                this.destSet13,
                this.destSet14,
                sp, sdnm);
    }

}
