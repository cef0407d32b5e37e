/*
 * Mutable pair of an int type code and an untyped value; TYPE_ONE to TYPE_EIGHT name the codes 1
 * through 8, but the constructor and setType accept any int.
 */
package app.core;

public class TypedValue2
{
	public static final int TYPE_ONE = 1;

	public static final int TYPE_TWO = 2;

	public static final int TYPE_THREE = 3;

	public static final int TYPE_FOUR = 4;

	public static final int TYPE_FIVE = 5;

	public static final int TYPE_SIX = 6;
	
	public static final int TYPE_SEVEN = 7;
	
	public static final int TYPE_EIGHT = 8;
	
	public TypedValue2(int type,	Object value)
	{
		this.type = type;
		this.value = value;
	}

	private int type;

	private Object value;

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
