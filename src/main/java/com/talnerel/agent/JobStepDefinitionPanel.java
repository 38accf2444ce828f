/*
 * Shows one editor card per kind of job step in a CardLayout and moves step data into and out of
 * those editors. setJobStep loads the same step into all seven editors, setStepType switches to
 * the card for a type, and apply writes the current step back through the editor or editors that
 * match its type. setJobStep must be given a non-null step before apply is called, because apply
 * reads currentJob without a null check.
 */
package com.talnerel.agent;

import com.talnerel.agent.steps.CommandPanel;
import com.talnerel.agent.steps.DatabaseCommandStepPanel;
import com.talnerel.agent.steps.DatabasePanel;
import com.talnerel.agent.steps.ExitCodeStepPanel;
import com.talnerel.agent.steps.ScriptPanel;
import com.talnerel.agent.steps.ServerCommandStepPanel;
import com.talnerel.agent.steps.ServerDatabaseStepPanel;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.JobStep;
import com.talnerel.hsqldb.jobs.StepType;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Job steps panel.
 */
public class JobStepDefinitionPanel extends JPanel {
    
    /**
     * Zero gaps let each card fill the area inside the titled border.
     */
    protected CardLayout cardLayout = new CardLayout(0, 0);
    /**
     * Holds the step passed to setJobStep; it is null until then and after setJobStep(null).
     */
    protected JobStep currentJob;
    
    protected DatabasePanel tsqlPanel;
    protected ScriptPanel activeXPanel;
    protected ServerCommandStepPanel analysisCommandPanel;
    protected ServerDatabaseStepPanel analysisQueryPanel;
    protected CommandPanel replicationPanel;
    protected DatabaseCommandStepPanel queuePanel;
    protected ExitCodeStepPanel cmdPanel;
    
    /**
     * Constructor.
     */
    public JobStepDefinitionPanel() {
        super();
        
        setLayout(cardLayout);
        setBorder(BorderFactory.createTitledBorder(Messages.getString("sqlserveragent_job_step_definition")));
        
        tsqlPanel = new DatabasePanel();
        activeXPanel = new ScriptPanel();
        replicationPanel = new CommandPanel();
        queuePanel = new DatabaseCommandStepPanel();
        cmdPanel = new ExitCodeStepPanel();
        analysisCommandPanel = new ServerCommandStepPanel();
        analysisQueryPanel = new ServerDatabaseStepPanel();
        
        // These card names are the keys setStepType passes to cardLayout.show; show does nothing
        // for an unknown name. The first card added, "tsql", is the one visible at first.
        add(tsqlPanel, "tsql");
        add(replicationPanel, "replication");
        add(queuePanel, "queue");
        add(cmdPanel, "cmd");
        add(activeXPanel, "activex");
        add(analysisCommandPanel, "analysiscommand");
        add(analysisQueryPanel, "analysisquery");
    }
    
    /**
     * Refresh step properties.
     * @throws Exception - if exception occurs.
     */
    public void apply() throws Exception {
        // Each check is a separate if, so every editor whose type test matches saves into the
        // step; the four replication kinds (distribution, snapshot, log reader, merge) share one
        // editor.
        if (currentJob.getType().isTransactSql()) {
            tsqlPanel.save(currentJob);
        } if (currentJob.getType().isCmdExec()) {
            cmdPanel.saveTo(currentJob);
        } if (currentJob.getType().isDistribution() 
                || currentJob.getType().isSnapshot()
                || currentJob.getType().isLogReader()
                || currentJob.getType().isMerge()) {
            replicationPanel.save(currentJob);
        } if (currentJob.getType().isQueueReader()) {
            queuePanel.saveTo(currentJob);
        } if (currentJob.getType().isActiveScripting()) {
            activeXPanel.save(currentJob);
        } if (currentJob.getType().isAnalysisCommand()) {
            analysisCommandPanel.saveTo(currentJob);
        } if (currentJob.getType().isAnalysisQuery()) {
            analysisQueryPanel.saveTo(currentJob);
        }
    }
    
    /**
     * Shows a panel for the step type.
     * @param p_type step type
     */
    public void setStepType(final StepType p_type) {
        // Checks run in order and the first match wins; a type that matches none leaves the
        // current card showing.
        if (p_type.isTransactSql()) {
            cardLayout.show(this, "tsql");
        } else if (p_type.isActiveScripting()) {
            cardLayout.show(this, "activex");
        } else if (p_type.isCmdExec()) {
            cardLayout.show(this, "cmd");
        } else if (p_type.isQueueReader()) {
            cardLayout.show(this, "queue");
        } else if (p_type.isAnalysisCommand()) {
            cardLayout.show(this, "analysiscommand");
        } else if (p_type.isAnalysisQuery()) {
            cardLayout.show(this, "analysisquery");
        } else if (p_type.isDistribution() 
                || p_type.isSnapshot()
                || p_type.isLogReader()
                || p_type.isMerge()) {
            cardLayout.show(this, "replication");
        }
    }
    
    /**
     * Sets job step to work with.
     * @param p_job job step
     * @throws Exception - if exception occurs.
     */
    public void setJobStep(final JobStep p_job) throws Exception {
        this.currentJob = p_job;
        
        // A null step is stored, but no editor is loaded, so the editors keep their previous
        // contents.
        if (null == p_job) {
            return;
        }
        
        // Every editor loads the step regardless of its type, so after setStepType switches cards
        // the new editor is already filled from this step.
        this.tsqlPanel.load(p_job);
        this.cmdPanel.loadFrom(p_job);
        this.replicationPanel.load(p_job);
        this.queuePanel.loadFrom(p_job);
        
        this.activeXPanel.load(currentJob);
        this.analysisCommandPanel.loadFrom(currentJob);
        this.analysisQueryPanel.loadFrom(currentJob);
    }
}
