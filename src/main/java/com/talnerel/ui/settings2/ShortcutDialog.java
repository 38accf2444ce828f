package com.talnerel.ui.settings2;

import com.talnerel.codec.Messages;
import com.talnerel.ui.Dialogs;
import com.talnerel.keybindings.KeyBinding;
import com.talnerel.keybindings.KeyBindingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.netbeans.editor.Utilities;

/**
 * A dialog for creating a keyboard shortcut.
 *
 */
public class ShortcutDialog extends JDialog {
	
	protected boolean enabled = true;
	
	/** dialog acceptance button */
	protected JButton okButton;
	
	/** dialog cancel button */
	protected JButton cancelButton;
	
	protected JTextField shortcutField;
	
	protected JLabel conflictLabel;
	
	protected Color defaultForeground;
	
	private KeyBindingManager keyBindings;
	
	private KeyBinding existingBinding;
	
	private KeyStroke keyStroke = null;
	
	/**
	 * Dialog constructor.
	 * 
	 * @param owner owner component
	 * @param keyBindings current key bindings
	 * @param existingBinding existing key binding being modified or null.
	 */
	public ShortcutDialog(Dialog owner, KeyBindingManager keyBindings, KeyBinding existingBinding)
	{
		super(owner,Messages.getString("key_bindings_add_shortcut_dialog_title"),true/*modal*/);
		this.keyBindings = keyBindings;
		this.existingBinding = existingBinding; 
		buildUI();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		pack();
		setSize(new Dimension(280,290));
		setLocationRelativeTo(owner);
	}

	/**
	 * Cancel and close dialog.
	 */
	protected void cancel() {
		keyStroke = null;
		dispose();
	}

	/**
	 * Build the user interface.
	 */
	private void buildUI() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel shortcutPanel = new JPanel(new BorderLayout());
		shortcutField = new JTextField();
				
		shortcutField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent event) {
				event.consume();
			}
			
			public void keyPressed(KeyEvent event) {
				handleKeyPress(event);
			}
			
			public void keyReleased(KeyEvent event) {
				event.consume();
			}
		});
		
		shortcutPanel.add(shortcutField,BorderLayout.CENTER);
		shortcutPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("key_bindings_add_shortcut_dialog_field_border")));
		
		JPanel warningPanel = new JPanel(new BorderLayout());
		conflictLabel = new JLabel(" ");
		defaultForeground = conflictLabel.getForeground();
		warningPanel.add(conflictLabel,BorderLayout.CENTER);
		warningPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("key_bindings_add_shortcut_dialog_conflict_border")));
		
		// add core panels with properties 
		gbc.weightx = 1.0;
		gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(2,2,2,2);
		
		panel.add(shortcutPanel,gbc);			
		panel.add(warningPanel,gbc);

		// add filler panel which absorbs all extra space if dialog is resized
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;		
		panel.add(new JLabel(" "),gbc);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));

		okButton = new JButton(Messages.getString("commonui_ok"));
		buttonPanel.add(okButton);
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});
		
		cancelButton = new JButton(Messages.getString("commonui_cancel"));
		buttonPanel.add(cancelButton);
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(new JSeparator(SwingConstants.HORIZONTAL),BorderLayout.NORTH);
		southPanel.add(buttonPanel,BorderLayout.CENTER);
				
		setLayout(new BorderLayout());
		add(panel,BorderLayout.CENTER);
		add(southPanel,BorderLayout.SOUTH);
	}

	/**
	 * Handle a key press event.
	 * 
	 * @param evt event
	 */
	private void handleKeyPress(KeyEvent evt) {
		evt.consume();
			    		
		keyStroke = KeyStroke.getKeyStrokeForEvent(evt);
		
		if(isModifierKey(keyStroke.getKeyCode()))
		{
			shortcutField.setText("");
			conflictLabel.setText(" ");
			keyStroke = null;
		}
		else
		{
			shortcutField.setText(Utilities.keyStrokeToString(keyStroke));
			KeyBinding binding = keyBindings.findBinding(keyStroke);
			if(null != binding)
			{
				conflictLabel.setText(binding.getName());
				conflictLabel.setForeground(Color.red);
			}
			else
			{
				conflictLabel.setText(Messages.getString("key_bindings_add_shortcut_dialog_no_conflict"));
				conflictLabel.setForeground(defaultForeground);
			}			
		}		
	}
	
	/**
	 * Returns true if the key code is for a modifier.
	 * 
	 * @param keyCode key code
	 * @return true if modifier, otherwise false
	 */
	private static boolean isModifierKey(int keyCode)
	{
	  return (keyCode == KeyEvent.VK_ALT)||(keyCode == KeyEvent.VK_ALT_GRAPH)	
	        ||(keyCode == KeyEvent.VK_SHIFT) || (keyCode == KeyEvent.VK_META) || (keyCode == KeyEvent.VK_CONTROL);
	}

	/**
	 * Verify no key bindings are in conflict with the key stroke.
	 * If all is good then close the dialog, otherwise display error.
	 */
	private void confirm() {	    	    	   
	    if(null == keyStroke)
	    {
	    	Dialogs.showError(this,
    			Messages.getString("key_bindings_add_shortcut_dialog_no_stroke"),"commonui_error");    		
	    }
	    else
	    {
		    KeyBinding binding = keyBindings.findBinding(keyStroke);
		    if(null != binding)
		    {   
		        
		         Dialogs.showError(this,Messages.getString(
		    			"key_bindings_add_shortcut_dialog_duplicate_stroke",binding.getName()),"commonui_error");
		    }
	    
		    else
		    {
			    // return stroke to calling code
			    dispose();
		    }
	    }	
	}
	
	/**
	 * Return selected key stroke.
	 * 
	 * @return stroke
	 */
	public KeyStroke getKeyStroke()
	{
		return keyStroke;
	}
}
