package com.taltevo.rest;

/**
 * The envelope of every answer: {"errorCode":200,"errorDescription":...,"response":...}.
 * Subclasses declare the payload as their own field "response".
 */
public class RestResponseBase {
	public static final int SUCCESS = 200;

	private Integer errorCode;
	private String errorDescription;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public static boolean isSuccess(RestResponseBase response) {
		return response != null && response.getErrorCode() != null && response.getErrorCode().intValue() == SUCCESS;
	}
}
