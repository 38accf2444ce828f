/*
 * A Swing panel that lists a job's steps in a checkable table, lets the user add, edit, delete and
 * reorder them and pick the start step, and turns the result into stored procedure calls. setJob
 * must run first: it loads copies of the job's steps into the table and the combo box and keeps
 * the loaded list as originalSteps. Each edit works on those copies, renumbers step ids so they
 * stay sequential, and tells the parent content panel to refresh its buttons. buildScript later
 * compares the table with originalSteps; if anything differs, it emits a delete for every original
 * step, then an add for every current step, plus a start step update when needed.
 */
package com.talnerel.agent;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.CheckableTable;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.enums.JobStepAction;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.JobStep;
import com.talnerel.hsqldb.model.Subsystem;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JobStepsPanel extends JPanel
{
   private JobContentPanel contentPanel;
   private Job             job;
   /**
    * While true, table selection changes and combo box actions are ignored, so repopulating in
    * setJob neither refreshes buttons nor notifies the content panel partway through the load.
    */
   private boolean         updating = false;
   private CheckableTable  stepTable;
   private JButton         deleteButton;
   private JButton         editButton;
   protected JButton       moveUpButton;
   protected JButton       moveDownButton;
   /**
    * The steps as loaded by setJob. They are not edited here and serve both as the baseline for
    * stepsModified and as the set of ids that buildScript deletes.
    */
   protected List          originalSteps;
   /**
    * Holds the same JobStep objects as the table, so the selected item's id follows renumbering.
    * addStep, deleteStep and setJob keep it in step with the table.
    */
   private JComboBox       startStepCombo;
  

   public JobStepsPanel(JobContentPanel parent)
   { 
      contentPanel = parent; 
      initComponents();
   }
   
   private void initComponents()
   {
      // Overrides the selection hook so the buttons track the selection, except while updating is
      // set.
      stepTable = new CheckableTable(new JobStepColumnModel(), false)
      { public void selectionChanged() { if (!updating) updateButtons();} };
      
      stepTable.addMouseListener(new MouseAdapter() 
                            { 
                              public void mouseClicked(MouseEvent evt) 
                              { 
                                Point clickPoint = evt.getPoint();
                                int row = stepTable.rowAtPoint(clickPoint);
                                // A double-click edits only when the clicked row holds a step.
                                if (evt.getClickCount() == 2 && stepTable.getObjectOnRow(row) != null) editStep(); 
                              } 
                          });
      JPanel upDownPanel = new JPanel(new GridBagLayout());
      moveUpButton = ButtonStyles.style(new JButton(IconFactory.getMoveUpIcon()));
      moveUpButton.setToolTipText(Messages.getString("sqlserveragent_job_step_up"));
      moveDownButton = ButtonStyles.style(new JButton(IconFactory.getMoveDownIcon()));
      moveDownButton.setToolTipText(Messages.getString("sqlserveragent_job_step_down"));
           
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // REMAINDER puts each arrow button on its own row, and the 32-pixel top inset spaces them
      // vertically.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 
      gridBagConstraints.insets = new Insets(32, 2, 2, 2);
      upDownPanel.add(moveUpButton, gridBagConstraints);
      upDownPanel.add(moveDownButton, gridBagConstraints);

      JButton addButton = ButtonStyles.style(new JButton(IconFactory.getNewIcon()));
      deleteButton = ButtonStyles.style(new JButton(IconFactory.getDeleteIcon()));
      editButton = ButtonStyles.style(new JButton(IconFactory.getEditIcon()));
      addButton.setToolTipText(Messages.getString("sqlserveragent_job_step_add"));
      deleteButton.setToolTipText(Messages.getString("sqlserveragent_job_step_delete"));
      editButton.setToolTipText(Messages.getString("sqlserveragent_job_step_edit"));
      
      JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
      buttonsPanel.add(addButton);
      buttonsPanel.add(deleteButton);
      buttonsPanel.add(editButton);
      
      JPanel startStepPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
      startStepCombo = new ItemComboBox();
      startStepPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_first_step")));
      startStepPanel.add(startStepCombo);      
      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.add(startStepPanel, BorderLayout.EAST);
      southPanel.add(buttonsPanel, BorderLayout.WEST);
      
      this.setLayout(new BorderLayout());
      add(new JScrollPane(stepTable), BorderLayout.CENTER);
      add(upDownPanel, BorderLayout.EAST);
      add(southPanel,  BorderLayout.SOUTH);
      
      // Sets the initial state before any job is loaded. With an empty selection, edit, delete, up
      // and down start disabled, while add is never disabled.
      updateButtons();
      
      // Changing the start step only makes the parent recheck its buttons. The chosen id is read
      // later by getStartStepId.
      startStepCombo.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                            { if (!updating) contentPanel.updateButtons();}} );
     deleteButton.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                              { deleteStep(); }});
    
     moveDownButton.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                            { moveStepDown(); }});
     moveUpButton.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                              { moveStepUp(); }});
     addButton.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                              { addStep(); }});
     editButton.addActionListener(new ActionListener() 
                          { public void actionPerformed(ActionEvent evt) 
                              { editStep(); }});
   }

   /**
    * Edit and delete need exactly one selected step. Up is enabled unless the step is in the first
    * row, and down unless it is in the last row; these are the checks that bound the swaps in
    * moveStepUp and moveStepDown. Example: with three steps and the second selected, pos is 1, so
    * both moves are enabled.
    */
   private void updateButtons()
   {
     List selection = stepTable.getSelection();
     editButton.setEnabled(selection.size() == 1);
     deleteButton.setEnabled(selection.size() == 1);
     moveUpButton.setEnabled(false);
     moveDownButton.setEnabled(false);
     if (selection.size() == 1)
     {
       JobStep selectedStep = (JobStep) selection.get(0);
       int pos = stepTable.getList().indexOf(selectedStep);
       moveDownButton.setEnabled(pos < stepTable.getList().size() - 1);
       moveUpButton.setEnabled(pos > 0);
     }
   } 
   
   /**
    * After a job step has been added, deleted or moved up or down, the step
    * ID's need to be reconciled so that they are sequential.
    */
   private void renumberSteps()
   {
      // The copy is a new list holding the same JobStep objects, so setStepId changes the steps
      // shown in the table.
      List<JobStep> steps = (List<JobStep>) getStepListCopy();
      Map<Integer, Integer> newIds = new HashMap<>();
      int counter = 1;
      for (JobStep jobStep : steps)
      {
           // Records each old id against its new position-based id before any goto target is
           // rewritten, so every remap looks up pre-renumber ids.
           newIds.put(jobStep.getStepId(), counter);
           jobStep.setStepId(counter++);    
      }
      for (JobStep jobStep : steps)
      {
           // Only GOTO_SPECIFIED actions carry a target id. Example: after step 3 moves above step
           // 2, the order 1,3,2 gives the map 1→1, 3→2, 2→3, so a step that jumped to 3 now jumps
           // to 2. A target missing from the map, such as a deleted step's id, keeps its old
           // number.
           if (jobStep.getOnSuccessAction().equals(JobStepAction.GOTO_SPECIFIED))
                jobStep.setOnSuccessStepId(newIds.getOrDefault(jobStep.getOnSuccessStepId(), jobStep.getOnSuccessStepId()));
           if (jobStep.getOnFailAction().equals(JobStepAction.GOTO_SPECIFIED))
                jobStep.setOnFailureStepId(newIds.getOrDefault(jobStep.getOnFailStepId(), jobStep.getOnFailStepId()));
      }
   }
 
   /**
    * @return a copy of the list of steps shown in the table
    */
   private List getStepListCopy()
   { return new ArrayList(stepTable.getList()); }

   private void addStep()
   {
     try
     {
       // The new step gets an id one past the current count, which places it last. Its defaults
       // are the first subsystem the server lists, go to next on success, quit reporting failure
       // on fail, and database master. Any exception here is logged and shown below.
       JobStep addedStep = new JobStep(job, stepTable.getList().size() + 1, "", (Subsystem) job.getServer().getSubsystems(false).get(0), JobStepAction.GOTO_NEXT, JobStepAction.QUIT_REPORTING_FAILURE, "", 0, 0, "", "master", "", 0, 0, 0, "", 0);
       JobStepEditorDialog sed = new JobStepEditorDialog(MainWindow.getFrame(), true, this, job.getServer(),  addedStep, getStepListCopy());
       sed.setVisible(true);
       // Only a saved step reaches the table and the combo box. On cancel the new object is
       // dropped and nothing changes.
       if (sed.isSaved()) 
       {
         stepTable.addObject(addedStep);
         contentPanel.updateButtons();
         startStepCombo.addItem(addedStep);
       }
     }
     catch (Exception ex)
     { 
       MainApp.getLogger().log(Level.SEVERE, "Error creating job step dialog", ex); 
       Dialogs.showError(this, ex, "commonui_error");
     }
    }

   private void editStep()
   {
     List selection = stepTable.getSelection();
     if (selection.size() > 0 && stepTable.getList().size() > 0) 
     {
       JobStep selectedStep = (JobStep) selection.get(0);  
       // we copy the step so that if the user cancels out of the dialog,
       // we don't leave the table with an inconsistent state of gui objects.
       JobStep copyOfStep = selectedStep.copy();
       // The dialog gets the other steps without the one being edited.
       List stepCopy = getStepListCopy();
       stepCopy.remove(selectedStep);
       JobStepEditorDialog sed = new JobStepEditorDialog(MainWindow.getFrame(), false, this, job.getServer(), copyOfStep, stepCopy);
       sed.setVisible(true);
       if (sed.isSaved()) 
       { 
         // Writes the dialog's edits back into the existing table object, keeping its identity, so
         // the matching combo box entry, which is the same object, still refers to it.
         selectedStep.copyFrom(copyOfStep);
         stepTable.refreshSelectedRow();
         contentPanel.updateButtons();
       }
     }
   }
   
   private void moveStepUp()
   {
     List selection = stepTable.getSelection();
     if (selection.size() > 0 && stepTable.getList().size() > 0) 
     {
       Object selectionGuy = selection.get(0);
       int pos = stepTable.getList().indexOf(selectionGuy);
       // The swap is done on the list returned by getList. renumberSteps then gives the two steps
       // each other's ids, and pos - 1 stays in range because up is enabled only when pos > 0.
       Collections.swap(stepTable.getList(), pos, pos - 1);
       renumberSteps();
       // Reselects the moved step at its new row, so repeated clicks keep moving the same step.
       stepTable.getSelectionModel().setSelectionInterval(pos - 1, pos - 1);
       contentPanel.updateButtons();
     }
   }
 
   private void deleteStep()
   {
     List selection = stepTable.getSelection();
     // Delete needs exactly one selection, whereas edit and the moves act on the first of any
     // selection.
     if (selection.size() == 1 && stepTable.getList().size() > 0) 
     {
       Object selectedItem = selection.get(0);
       stepTable.removeObject(selectedItem);
       renumberSteps();
       stepTable.selectFirstRow();
       // The step also leaves the start step combo, so it can no longer be chosen as the start
       // step.
       startStepCombo.removeItem(selectedItem);
       contentPanel.updateButtons();
     }
   }  

   private void moveStepDown()
   {
     List selection = stepTable.getSelection();
     if (selection.size() > 0 && stepTable.getList().size() > 0) 
     {
       Object selectionGuy = selection.get(0);
       int pos = stepTable.getList().indexOf(selectionGuy);
       // Swaps the selected step with the one at pos + 1; the step ids are renumbered afterwards
       Collections.swap(stepTable.getList(), pos, pos + 1);
       renumberSteps();
       // pos + 1 is in range because down is enabled only when the step is not in the last row.
       // The moved step stays selected at its new row.
       stepTable.getSelectionModel().setSelectionInterval(pos + 1, pos + 1);
       contentPanel.updateButtons();
     }
   }

   /**
    * Loads the steps of the job into the table and the start step combo box,
    * working on copies of the steps.
    */
   public void setJob(Job j) throws Exception
   {
     // A null job is stored, and the method returns before touching the table or the combo.
     job = j;
     if (null == job) return;
     updating = true;
     originalSteps = job.getSteps(false);
     List copiedSteps = new ArrayList();
     JobStep jobStart = null;
     startStepCombo.removeAllItems();
     for (Iterator it = originalSteps.iterator(); it.hasNext(); ) 
     {
       JobStep step = (JobStep) it.next();
       // Copies let the user edit freely while originalSteps stay untouched for stepsModified and
       // for the delete statements.
       JobStep stepCopy = step.copy(); 
       // The start step is matched by id against the originals, but the copy is what gets
       // selected, since the combo must hold the same objects as the table.
       if (j.getStartStepId() == step.getStepId()) jobStart = stepCopy;
       copiedSteps.add(stepCopy);
       startStepCombo.addItem(stepCopy);
     }
     // When no step has the job's start id, the combo keeps whatever selection it falls back to.
     if (jobStart != null) 
       startStepCombo.setSelectedItem(jobStart);
     stepTable.clear();
     stepTable.addAll(copiedSteps);
     stepTable.selectFirstRow();
     updating = false;
     // updateButtons runs only after updating is cleared, because the selection change from
     // selectFirstRow was suppressed.
     updateButtons();
   } 

   /**
    * A line break for pretty printing
    * @return a newline
    */
   protected String lineBreak() { return "\n"; }
   
   /**
    * @return statement terminator
    */
   protected String statementTerminator() { return ";"; }   
   /**
    * Overridable hook that returns the value as given.
    */
   protected String formatValue(String value) { return value; }

   /**
    * Doubles single quotes so that the value can be placed inside an N'...' literal.
    */
   private static String quoteLiteral(String value)
   { return value == null ? null : value.replace("'", "''"); }
   /**
    * Uppercases using the default locale.
    */
   protected String formatKeyword(String keyword) { return keyword.toUpperCase(); } 
   protected String indent() { return "  "; }
   
   /**
    * Tests whether job step has anything in it to add or update
    * @return
    */
   public boolean isModified()
   {
      // A null job is never modified. Any exception while building scripts counts as modified, and
      // getScripts has already shown that error to the user by then.
      try
      { return job != null && getScripts().size() > 0; } 
      catch (Exception e) 
      { return true; }
   }
   
   /**
    * Builds the statements that create all job steps of a new job.
    */
   public List getCreateScripts() throws Exception
   {
     try
     { return buildScript(true); }
     catch (Exception ex)
     {
       // Logs and rethrows without showing a dialog, unlike getScripts.
       MainApp.getLogger().log(Level.SEVERE, "Exception", ex);
       throw ex;
     }
    }

   /**
    * Builds the statements that apply the changes made to the job steps;
    * errors are shown to the user before being rethrown.
    */
   public List getScripts() throws Exception
   {
     try
     { return buildScript(false); }
     catch (Exception ex)
     { 
        Dialogs.showError(this, ex, "commonui_error");
        MainApp.getLogger().log(Level.SEVERE, "Exception", ex);
        throw ex; 
     }    
   }

   /**
    * Returns 0 when nothing is selected, for example when the job has no steps.
    */
   private int getStartStepId()
   { return startStepCombo.getSelectedItem() == null ? 0 : ((JobStep)startStepCombo.getSelectedItem()).getStepId(); } 

   /**
    * Compares the job's stored start id with the id of the step selected in the combo. Renumbering
    * changes ids, so moving the start step to another position also counts as a change.
    */
   private boolean startStepChanged() { return job.getStartStepId() != getStartStepId(); }
   
   private List buildScript(boolean create) throws Exception
   {
     List scripts = new ArrayList(); 
        
     // A new job writes every step. An existing job rewrites steps only when stepsModified finds a
     // difference, and then it replaces all of them together.
     if (create || stepsModified())
     {      
         // Deletes use the original ids, sorted in descending order, for example 3, 2, 1.
         List list = new ArrayList(originalSteps);               
         /** Sort job steps in descending order of ID for deletion */      
         Collections.sort(list, new Comparator() 
         { 
          // want highest id's first
            public int compareSteps(JobStep o1, JobStep o2) 
            { 
              Integer ones = Integer.valueOf(o2.getStepId()); 
              Integer twos = Integer.valueOf(o1.getStepId()); 
              return ones.compareTo(twos); 
            }
            public int compare(Object o1, Object o2) { return compareSteps((JobStep) o1, (JobStep) o2); } 
         });

         for (Iterator it = list.iterator(); it.hasNext(); ) 
         {
           JobStep step = (JobStep) it.next();
           String stepString = "msdb.dbo.sp_delete_jobstep @job_id=N'" + job.getId() + "', @step_id=" + step.getStepId() + statementTerminator(); 
           scripts.add(stepString);        
         }

         // This is 24 characters, the procedure name plus its trailing space, so continuation
         // parameters line up under the first one.
         int indentLength = "msdb.dbo.sp_add_jobstep ".length();         
         // Adds follow the table's order with the renumbered ids, so the ids run from 1 to the
         // number of steps.
         for(Iterator it = getStepListCopy().iterator(); it.hasNext(); )
         {
            JobStep step = (JobStep) it.next();
            String successDelim = "";
            String failDelim = "";
            String fileNameDelim = "";
            String proxyDelim = "";
            
            // Each optional parameter stays an empty string unless it applies, which leaves it out
            // of the statement. The output file is added only when non-null, and goto targets only
            // for GOTO_SPECIFIED.
            if (null != step.getOutputFileName()) fileNameDelim = StringUtils.spaces(indentLength) + "@output_file_name=N'" + quoteLiteral(step.getOutputFileName()) + "'," + lineBreak();
            if (step.getOnSuccessAction().equals(JobStepAction.GOTO_SPECIFIED)) successDelim = StringUtils.spaces(indentLength) + "@on_success_step_id="+ step.getOnSuccessStepId() + "," + lineBreak();
            if (step.getOnFailAction().equals(JobStepAction.GOTO_SPECIFIED)) failDelim = StringUtils.spaces(indentLength) + "@on_fail_step_id=" + step.getOnFailStepId() + "," + lineBreak();
            // The target server is only given for these subsystems
            if (step.getSubsystem().isAnalysisQuery() || step.getSubsystem().isAnalysisCommand())
               proxyDelim = StringUtils.spaces(indentLength) + "@server=N'" + quoteLiteral(step.getServerName()) + "'," + lineBreak();
            // An existing job is addressed by id; when creating, it is addressed by name instead.
            String jobIdentifier = "@job_id=N'" + job.getId() + "'," + lineBreak();
            if (create) jobIdentifier = "@job_name=N'" + quoteLiteral(job.getName()) + "'," + lineBreak();
            
            // Every text value passes through quoteLiteral. Each line ends with a comma and
            // lineBreak except the last, which ends with statementTerminator.
            String addStepString = "msdb.dbo.sp_add_jobstep " + jobIdentifier +
                                    StringUtils.spaces(indentLength) + "@step_id=" + step.getStepId() + "," + lineBreak() +
                                    StringUtils.spaces(indentLength) + "@step_name=N'" + quoteLiteral(step.getName()) +"'," + lineBreak() +
                                    StringUtils.spaces(indentLength) + "@cmdexec_success_code=" + step.getCmdExecSuccessCode() + "," + lineBreak() +   
                                    StringUtils.spaces(indentLength) + "@on_success_action=" + step.getOnSuccessAction().getId()+ "," + lineBreak() + 
                                    successDelim + 
                                    StringUtils.spaces(indentLength) + "@on_fail_action=" + step.getOnFailAction().getId() + "," + lineBreak() +
                                    failDelim +
                                    StringUtils.spaces(indentLength) + "@retry_attempts=" + step.getRetryAttempts() + "," + lineBreak() +
                                    StringUtils.spaces(indentLength) + "@retry_interval=" + step.getRetryInterval() + "," + lineBreak() +
                                    fileNameDelim  +                                   
                                    StringUtils.spaces(indentLength) + "@command=N'" + quoteLiteral(step.getCommand()) + "'," + lineBreak() +
                                    StringUtils.spaces(indentLength) + "@flags=" + step.getFlags() + "," + lineBreak() +
                                    proxyDelim  +
                                    StringUtils.spaces(indentLength) + "@database_name=N'" + quoteLiteral(step.getDatabaseName()) + "'," + lineBreak() +
                                    StringUtils.spaces(indentLength) + "@subsystem=N'" + quoteLiteral(step.getSubsystem().getName()) + "'" + statementTerminator();
            scripts.add(addStepString);              
         }
     } 
     // For a new job or when the start step has changed, set the start step id
     if ((create || startStepChanged()) && getStepListCopy().size() > 0)
     {
        // Runs only when at least one step exists, and names the job rather than using its id.
        String stepString = "msdb.dbo.sp_update_job @job_name=N'" + quoteLiteral(job.getName()) + "',"  +
         " @start_step_id=" + getStartStepId() + statementTerminator(); 
        scripts.add(stepString);             
     }
     return scripts;
   }

   /**
    * Checks to see whether any of the steps have been modified (changed, added, deleted
    * or reordered) by comparing with the steps loaded when the job was set. If
    * any are, all steps are deleted and recreated as a group.
    */
   private boolean stepsModified()
   {
      // Position matters, so the same steps in a different order count as modified; steps are
      // compared with JobStep.equals. A size difference, caused by an add or a delete, returns
      // early.
      List currentSteps = stepTable.getList();
      if (originalSteps.size() != currentSteps.size())
      { return true; }
      for (int i = 0; i < currentSteps.size(); i++)
      {
         JobStep current = (JobStep) currentSteps.get(i);
         if (!current.equals(originalSteps.get(i)))
         { return true; }
      }
      return false;
   }

   /**
    * Lets the content panel update its buttons after a change.
    */
   public void notifyChanged()
   { contentPanel.updateButtons(); }   
}
