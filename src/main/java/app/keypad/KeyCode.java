/*
 * Parses a key code string into its symbol, numeric value, enabled flag and movable flag, all set
 * once in the constructor.
 */
package app.keypad;

// Codes starting with "001" are enabled keys, "111" disabled ones; operators map to values 100-104.
public class KeyCode {
	public KeyCode(String code) {
		this.code = code;
		// The exact codes "000" and "100" are checked before any prefix, giving a blank enabled
		// key with value -2 and a blank disabled key with value -1.
		if (code.equals("000")) {
			value = -2;
			symbol = "";
			enabled = true;
		} else if (code.equals("100")) {
			value = -1;
			symbol = "";
			enabled = false;
		} else if (code.startsWith("001") && code.endsWith("=")) {
			value = 100;
			symbol = "=";
			enabled = true;
		} else if (code.startsWith("001") && code.endsWith("+")) {
			value = 101;
			symbol = "+";
			enabled = true;
		} else if (code.startsWith("001") && code.endsWith("-")) {
			value = 102;
			symbol = "-";
			enabled = true;
		} else if (code.startsWith("001") && code.endsWith("*")) {
			value = 103;
			symbol = "*";
			enabled = true;
		} else if (code.startsWith("001") && code.endsWith("/")) {
			value = 104;
			symbol = "/";
			enabled = true;
		} else if (code.startsWith("001")) {
			// For a plain digit key such as "0017", the symbol is "7" and the value is 7. A code
			// of just "001" leaves an empty symbol, which Integer.valueOf rejects with a
			// NumberFormatException.
			symbol = code.substring(3);
			value = Integer.valueOf(symbol);// Digits after the 3-character prefix
			enabled = true;
		} else if (code.startsWith("111") && code.endsWith("=")) {
			value = 100;
			symbol = "=";
			enabled = false;
		} else if (code.startsWith("111") && code.endsWith("+")) {
			value = 101;
			symbol = "+";
			enabled = false;
		} else if (code.startsWith("111") && code.endsWith("-")) {
			value = 102;
			symbol = "-";
			enabled = false;
		} else if (code.startsWith("111") && code.endsWith("*")) {
			value = 103;
			symbol = "*";
			enabled = false;
		} else if (code.startsWith("111") && code.endsWith("/")) {
			value = 104;
			symbol = "/";
			enabled = false;
		} else if (code.startsWith("111")) {
			symbol = code.substring(3);
			value = Integer.valueOf(symbol);// Digits after the 3-character prefix
			enabled = false;
		}
		
		// Movable pieces ("001") rest outside every equation; the board leaves them out of its
		// equation cells.
		movable = code.startsWith("001");
	}
	public String code;
	public String symbol;
	public boolean enabled;
	/**
	 * Only the "001" prefix sets this, so the enabled "000" key is not movable.
	 */
	public boolean movable;
	/**
	 * Stays 0, with a null symbol and enabled false, when the code matches no branch.
	 */
	public int value;

	

	
}
