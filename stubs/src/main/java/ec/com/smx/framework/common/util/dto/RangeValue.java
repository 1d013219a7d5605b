/*
 * Stand-in for the framework module (outside module, not published): a range of values (bottom
 * and top) used as a BETWEEN search restriction.
 */
package ec.com.smx.framework.common.util.dto;

import java.io.Serializable;

public class RangeValue<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T bottomValue;
	private T topValue;

	public T getBottomValue() {
		return bottomValue;
	}

	public void setBottomValue(T bottomValue) {
		this.bottomValue = bottomValue;
	}

	public T getTopValue() {
		return topValue;
	}

	public void setTopValue(T topValue) {
		this.topValue = topValue;
	}
}
