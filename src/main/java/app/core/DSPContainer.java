/*
 * Base for views that hold other ad views. addChild collects children, ignores null and notifies
 * the subclass through onChildAdded. render first runs the parent view's own rendering and then
 * passes the collected list to the subclass's setChildren.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public abstract class DSPContainer extends DSPAdView {

	public List<DSPAdView> children = new ArrayList<DSPAdView>();

	public int weight = 0;

	/** The size that each child of this container is laid out in. */
	private Size childrenSize;

	public void addChild(DSPAdView child) {
		if (child != null) {
			children.add(child);
			onChildAdded(child);
		}
	}

	@Override
	public void render() {
		super.render();
		setChildren(children);
	}

	protected abstract void setChildren(List<DSPAdView> children);
	
	public abstract void onChildAdded(DSPAdView child);
	
	public List<DSPAdView> getChildren() {
		return children;
	}

	public void setChildrenSize(Size childrenSize) {
		this.childrenSize = childrenSize;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	@Override
	public int getLayoutId() {
		// Sums the children's ids, so ids 3 and 5 give 8, and an empty container gives 0.
		int layoutId = 0;
		for (DSPAdView child : children) {
			layoutId += child.getLayoutId();
		}
		return layoutId;
	}

}
