/*
 * Error categories, each bound to a string resource, that also act as validators: each validate
 * method that finds bad input throws a BusinessException carrying the constant it was called on.
 * Enum constants are single shared objects, so the resource id and order set on one constant are
 * seen by every later user of it.
 */
package android.common;

import android.common.exception.BusinessException;
import android.common.exception.ErrorCode;

import com.google.androidlib.util.StringUtils;
import com.google.androidlib.util.ValidationUtils;
import com.ralvetor.android.R;

import java.util.Collection;

public enum MyErrorCode implements ErrorCode {
	CONNECTION_ERROR(R.string.network_error), 
	SERVICE_ERROR(R.string.service_error), 
	DATA_PRASE_ERROR(R.string.data_prase_error), 
	VALIDATE_ERROR(R.string.validate_error);
	;
	private Integer resId;
	/**
	 * Null until setOrder is called; nothing in this enum assigns it otherwise.
	 */
	private Integer order;

	MyErrorCode(Integer resId) {
		this.resId = resId;
	}

	public BusinessException newBusinessException(int resId, Object... errorCodeParameters) {
		// Replaces this constant's resource id for good, so later plain newBusinessException()
		// calls and getResourceId() also see the new value.
		this.resId = resId;
		return new BusinessException(this, errorCodeParameters);
	}
	
	public BusinessException newBusinessException() {
		return new BusinessException(this);
	}

	public Integer getResourceId() {
		return resId;
	}

	public void setResourceId(Integer resId) {
		this.resId = resId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void validateRequired(String value) {
		if (!ValidationUtils.validateRequired(value)) {
			throw newBusinessException();
		}
	}

	public void validateRequired(Object value) {
		if (!ValidationUtils.validateRequired(value)) {
			throw newBusinessException();
		}
	}

	public void validateRequired(Collection<?> value) {
		if (!ValidationUtils.validateRequired(value)) {
			throw newBusinessException();
		}
	}

	public void validatePositive(Integer value) {
		if (!ValidationUtils.validatePositive(value)) {
			throw newBusinessException();
		}
	}

	public void validatePositive(Float value) {
		if (!ValidationUtils.validatePositive(value)) {
			throw newBusinessException();
		}
	}

	public void validateMaximum(Integer value, Integer maximum) {
		// Unlike the checks above, this method and the next three only delegate to ValidationUtils
		// and throw nothing of their own.
		ValidationUtils.validateMaximum(value, maximum);
	}

	public void validateMinimum(int value, int minimum) {
		ValidationUtils.validateMinimum(value, minimum);
	}

	public void validateMinimumLength(String value, int minimum) {
		ValidationUtils.validateMinimumLength(value, minimum);
	}

	public void validateMaximumLength(String value, int maximum) {
		ValidationUtils.validateMaximumLength(value, maximum);
	}

	public void validateEquals(Object value, Object otherValue) {
		// A null value passes whatever otherValue is; for example ("a", "b") throws, while (null,
		// "b") does not.
		if (value != null && !value.equals(otherValue)) {
			throw newBusinessException();
		}
	}

	public void validateNumber(String value, int valueLong) {
		if (StringUtils.isEmpty(value)) {
			throw newBusinessException();
		}
		// Length counts characters, so a leading sign counts too: "-123" with valueLong 4 passes,
		// because parseLong accepts the minus sign.
		if(value.length()!=valueLong){
			throw newBusinessException();
		}
		try{
			// Rejects non-digits and values beyond the long range, for example "12a4" or a
			// 20-digit string.
			Long.parseLong(value);
		}catch(Exception e){
			throw newBusinessException();
		}
	}

	public void validateEmail(String value) {
		if (!ValidationUtils.isValidEmail(value)) {
			throw newBusinessException();
		}
	}
	

}
