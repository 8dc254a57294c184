package net.zenromex.lib.swing;

import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.zenromex.lib.collections.WeakValueIdentityHashMap;

/**
 * A JPanel that is intended to be a card.  This panel automatically handles the creation of sub-compoenents only as
 * needed and automatically weakly references old target classes so that the often intense process of generating those
 * panels can be skipped to improve performance.
 * 
 *
 */
public class DynamicCardPanel extends JPanel {
	/**
	 * The factory result for each targetClass is kept here and reused on later calls with the same
	 * key instead of being rebuilt.
	 */
	private Map<Object, JComponent> cards = new WeakValueIdentityHashMap<Object, JComponent>();
	private JComponent currentCard = null;
	
	public DynamicCardPanel() {
		// Vertical box layout; only one card is ever added at a time.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
	
	/**
	 * Changes the JComponent being displayed.  If the source targetClass has not yet been created, the Component factory
	 * will be used to instancite the targetClass.
	 * 
	 * @param targetClass The targetClass retrieved from the component factory method.  This is used as strong reference for subsequent
	 * calls in the future so that the same component will be returned for subsequent calls to the same targetClass if the targetClass is 
	 * kept in memory by some other object.
	 * @param componentFactory A factory used to generate the JComponent to be displayed if the JComponent has not yet been generated
	 * for the provided targetClass.
	 */
	public void changeSource(Object targetClass, JComponentFactory componentFactory){
		// A null result means no card is stored for this key, so the factory builds one.
		JComponent newSource = cards.get(targetClass);
		if(newSource == null){
			newSource = componentFactory.getComponent();
			cards.put(targetClass, newSource);
		}
		
		switchCard(newSource);
	}

	private void switchCard(JComponent newSource) {
		// Get rid of the old component
		if(currentCard != null){
			// Removed before the new card is added, otherwise the box layout would stack both
			// cards.
			remove(currentCard);
			validate();
		}
		
		// Add the new component
		currentCard = newSource;
		// A card created or re-shown while this panel is disabled must not appear enabled.
		currentCard.setEnabled(isEnabled());
		add(currentCard);
		validate();
		repaint();
	}
	
	/**
	 * Only the visible card is updated here; stored cards pick up the state when switched in.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(currentCard != null){
			currentCard.setEnabled(enabled);
		}
	}
}
