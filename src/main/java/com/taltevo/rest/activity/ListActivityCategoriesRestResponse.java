package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import java.util.List;

public class ListActivityCategoriesRestResponse extends RestResponseBase {

	private List<CategoryDTO> response;

	public List<CategoryDTO> getResponse() {
		return response;
	}

	public void setResponse(List<CategoryDTO> response) {
		this.response = response;
	}
}
