package com.taltevo.rest.yellowPage;

public interface ServiceAllianceRequestNotificationTemplateCode {
	
	public static final String SCOPE = "serviceAlliance.request.notification";
	
	public static final int REQUEST_NOTIFY_ADMIN = 1;

	public static final int REQUEST_NOTIFY_ORG = 2;
    
    public static final int REQUEST_MAIL_SUBJECT = 3;
	
}
