package com.taltevo.rest.enterprise;

public class EnterpriseAttachmentDTO {
}
