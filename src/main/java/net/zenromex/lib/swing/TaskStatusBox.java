/*
 * Shows a thread task's progress as an 18-pixel pie next to a working spinner, kept in step with
 * the task. The constructor registers a status listener and queues a first refresh. Each display
 * update or selection change runs update, which pushes the selected, faded and percent state to
 * both widgets and swaps in a pause image while the task is paused. It also queues a visibility
 * pass that hides the pie whenever the task's total work is unknown.
 */
package net.zenromex.lib.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JComponent;

import net.zenromex.lib.StatusAdapter;
import net.zenromex.lib.pics.ImageSet;
import net.zenromex.lib.pics.LibPics;
import net.zenromex.lib.swing.panellist.Selectable;
import net.zenromex.lib.tasks.FlexibleTask;
import net.zenromex.lib.tasks.ThreadTask;

public class TaskStatusBox<R> extends JComponent implements Selectable {

    /** The color of a percent bar when it is working. */
    private Color WORKING_COLOR = new Color(100, 100, 100);

    /** The color used to fade a percent bar when it is waiting. */
    private Color WAITING_COLOR = new Color(WORKING_COLOR.getRed(), WORKING_COLOR.getGreen(), WORKING_COLOR.getBlue(), 50);

    final JPieProgress pieProgress = new JPieProgress(18);
    final JWorkingSpinner workingSpinner = new JWorkingSpinner(18);

    private boolean selected;

    private ThreadTask<R> task;

    public TaskStatusBox(ThreadTask<R> task) {
        this.task = task;

        // Zero gaps keep the two 18-pixel widgets touching inside the 18x18 box.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        task.addStatusListener(new StatusAdapter<ThreadTask<R>>() {
            @Override
            public void displayUpdated(ThreadTask source) {
                update();
            }
        });
        add(pieProgress);
        add(workingSpinner);

        // Queued on the event dispatch thread so the first refresh runs after construction
        // finishes.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                update();
            }
        });

        setSize(18, 18);
        setPreferredSize(new Dimension(18, 18));
    }

    private void update() {
        boolean faded;
        // Both flags are read under the task's status lock so they form one consistent snapshot; a
        // task that is stopped or suspended is drawn faded.
        synchronized (task.getStatusLock()) {
            faded = !task.isRunning() || task.isSuspended();
        }

        pieProgress.setSelected(selected);
        pieProgress.setFaded(faded);
        pieProgress.setPercentComplete(task.getPercentComplete());

        workingSpinner.setSelected(selected);
        workingSpinner.setFaded(faded);

        // Visibility and validate are queued on the event dispatch thread; the spinner always
        // shows, and the pie only shows when the total work is known.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // update its visibility
                boolean unknownProgress = task.getTotalWork() == FlexibleTask.UNKNOWN_AMOUNT_OF_WORK;
                workingSpinner.setVisible(true);
                pieProgress.setVisible(!unknownProgress);
                validate();
            }
        });

        // Null clears any pause image once the task is no longer paused.
        ImageSet icon = null;

        if (task.isPaused()) {
            icon = LibPics.getImageSet(LibPics.LibSelectableMinableImageSetName.PAUSE_BUTTON);
        }

        pieProgress.setImageSet(icon);
        workingSpinner.setImageSet(icon);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        update();
    }

}
