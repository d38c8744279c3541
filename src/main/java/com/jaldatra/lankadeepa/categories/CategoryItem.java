package com.jaldatra.lankadeepa.categories;

import java.lang.ref.WeakReference;

/**
 * One drawer entry: the category id that the screens dispatch on, and its name.
 */
public class CategoryItem
{
	/** CategoryItem variables */
	String categoryID;
	String categoryName;
	/** The drawer adapter of the screen shown last, held weakly so that a finished screen goes */
	static WeakReference<ListViewCategoriesAdapter> categoriesAdapter;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public static void setCategoriesAdapter(ListViewCategoriesAdapter categoriesAdapter) {
		CategoryItem.categoriesAdapter = new WeakReference<ListViewCategoriesAdapter>(categoriesAdapter);
	}
}
