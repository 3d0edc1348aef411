/*
 * Mutable holder for one module entry: a numeric id, name, display order, icon resource id, title,
 * corner count text, URL and an untyped detail reference. It has only getters and setters, with no
 * validation and no defaults beyond Java's own (0 and null).
 */
package com.priveren.zensalio.medinfoportal.modules.home.models;

public class ModuleMore {
	
	private int moduleId;
	private String moduleName;
	/**
	 * Only stored here; nothing in this class sorts by it.
	 */
	private int displayOrder;
	private int moduleIconResource;
	/**
	 * Typed as Object, so callers must cast it to whatever they stored.
	 */
	private Object moduleDetailClass;
	private String moduleTitle;
	/**
	 * Kept as text, not a number, so callers format or parse it themselves.
	 */
	private String cornerCount;
	private String url;

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getModuleIconResource() {
		return moduleIconResource;
	}

	public void setModuleIconResource(int moduleIconResource) {
		this.moduleIconResource = moduleIconResource;
	}

	public Object getModuleDetailClass() {
		return moduleDetailClass;
	}

	public void setModuleDetailClass(Object moduleDetailClass) {
		this.moduleDetailClass = moduleDetailClass;
	}

	public String getModuleTitle() {
		return moduleTitle;
	}

	public void setModuleTitle(String moduleTitle) {
		this.moduleTitle = moduleTitle;
	}

	public String getCornerCount() {
		return cornerCount;
	}

	public void setCornerCount(String cornerCount) {
		this.cornerCount = cornerCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
