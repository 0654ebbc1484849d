package cn.valritor.android.domain.exception;

/**
 * Thrown by saveFee when a fuel or maintenance mileage doesn't fit the records around its date.
 * The message is shown to the user.
 */
public class AddFeeException extends Exception {

	private static final long serialVersionUID = 1L;

	public AddFeeException(String message) {
		super(message);
	}
}
