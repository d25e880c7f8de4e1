package com.taltevo.rest.organization;

public class ListOrganizationContactCommand {
}
