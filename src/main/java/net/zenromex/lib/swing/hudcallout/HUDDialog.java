/*
 * Shows a HUD-styled callout with a title, a message and one button per given label, and reports
 * how it closed through the callback. A button click dismisses with that button's label; Escape or
 * focus leaving the dialog dismisses with null. The owner is disabled while the callout is shown.
 * The constructor builds the content and then attaches both dismissal triggers, and every path
 * ends in dismiss(String), which detaches the focus listener, disposes the window and runs the
 * callback.
 */
package net.zenromex.lib.swing.hudcallout;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.zenromex.lib.TargetedRunnable;
import net.zenromex.lib.swing.JSpacer;
import net.zenromex.lib.swing.SwingUtil;

public class HUDDialog extends HUDCallOut {
    private String title;
    private String message;
    private TargetedRunnable<String> callback;
    private String[] buttons;
    private PropertyChangeListener focusListener;

    public HUDDialog(final JComponent owner, boolean accommodate,
                     String title, String message,
                     TargetedRunnable<String> callback, String ... buttons) {
        super(owner, accommodate);

        this.title = title;
        this.message = message;
        this.callback = callback;
        this.buttons = buttons;

        this.owner.setEnabled(false);

        // Must run after the fields are assigned, because getContentPanel reads title, message and
        // buttons.
        setContentPanel(getContentPanel());

        // Runs after the content panel is set so the Escape key adapter reaches the labels and
        // buttons just added; besides dismissing with null, it gives focus back to the owner.
        SwingUtil.addListenerToContainedComponents(this,
                SwingUtil.getRunOnEscapeKeyPressKeyAdapter(new Runnable() {
            @Override
            public void run() {
                dismiss();
                owner.requestFocusInWindow();
            }
        }));

        final KeyboardFocusManager focusManager =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener(focusListener = new PropertyChangeListener() {
            // Stays false until focus has once been inside the dialog, so focus changes that
            // happen before the dialog takes focus do not close it.
            boolean armed = false;

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("focusOwner".equals(prop)) {
                    Component newFocus = (Component) e.getNewValue();

                    boolean focusInside = (newFocus != null &&
                                           SwingUtilities.isDescendingFrom(newFocus, HUDDialog.this));

                    // Once set, armed never goes back to false.
                    armed |= focusInside;

                    // A null new focus owner, such as focus passing to another application, does
                    // not dismiss; only a real component outside the dialog does.
                    if (newFocus != null && !focusInside && armed) {
                        dismiss();

                        focusManager.removePropertyChangeListener(this);
                    }
                }
            }
        });
    }

    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(String result) {
        // dismissed: the focus leaving the dialog now is no dismissal of its own
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(focusListener);
        dispose();
        callback.run(result);
    }

    private JPanel getContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        panel.setOpaque(false);

        JLabel title = HudWidgetFactory.createHudLabel(this.title);
        JLabel message = HudWidgetFactory.createHudLabel(this.message);

        // Only the style changes to plain and the size is kept, so the message reads lighter than
        // the title.
        message.setFont(message.getFont().deriveFont(Font.PLAIN));

        // Each button is followed by a 5-pixel spacer, the last one included; with no labels the
        // button row is empty.
        for (final String b : buttons) {
            JButton button = HudWidgetFactory.createHudButton(b);

            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dismiss(b);
                }
            });

            buttonPanel.add(button);
            buttonPanel.add(new JSpacer(5));
        }

        buttonPanel.setOpaque(false);

        Insets tinyInsets = new Insets(1, 1, 1, 1);

        panel.add(title,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          tinyInsets, 0, 0));

        panel.add(message,
                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                          GridBagConstraints.WEST,
                          GridBagConstraints.HORIZONTAL,
                          tinyInsets, 0, 0));

        // Row 10 places the buttons below the title (row 0) and message (row 1), because empty
        // rows in between take no space; the top inset of 8 separates them from the text.
        panel.add(buttonPanel,
                  new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0,
                          GridBagConstraints.SOUTHEAST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(8, 0, 0, 0), 0, 0));

        return panel;
    }
}
