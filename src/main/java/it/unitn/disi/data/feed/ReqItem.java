/*
 * Serializable bean holding one requirement row as text fields, built empty through the
 * no-argument constructor and then filled through the setters, or all at once through the full
 * constructor. ReqItemHelper registers an empty instance with the jXLS reader as the per-row bean
 * and later reads description and refinements to build statement lines.
 */
package it.unitn.disi.data.feed;

import java.io.Serializable;

public class ReqItem implements Serializable {
	private String nid;
	private String oid;
	private String project_Id;
	private String req_Text;
	private String orig_Type;
	private String our_Type;
	private String concern;
	private String descriptive;
	private String description;
	private String refinements;
	private String notes;

	/**
	 * ReqItemHelper creates an instance with this constructor before reading the workbook.
	 */
	public ReqItem() {
	}

	/**
	 * All arguments are Strings, so a call with two of them swapped still compiles; the order here
	 * follows the field declarations.
	 */
	public ReqItem(String nid, String oid, String project_Id, String req_Text, String orig_Type, String our_Type,
			String concern, String descriptive, String description, String refinements, String notes) {
		super();
		this.nid = nid;
		this.oid = oid;
		this.project_Id = project_Id;
		this.req_Text = req_Text;
		this.orig_Type = orig_Type;
		this.our_Type = our_Type;
		this.concern = concern;
		this.descriptive = descriptive;
		this.description = description;
		this.refinements = refinements;
		this.notes = notes;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getProject_Id() {
		return project_Id;
	}

	public void setProject_Id(String project_Id) {
		this.project_Id = project_Id;
	}

	public String getReq_Text() {
		return req_Text;
	}

	public void setReq_Text(String req_Text) {
		this.req_Text = req_Text;
	}

	public String getOrig_Type() {
		return orig_Type;
	}

	public void setOrig_Type(String orig_Type) {
		this.orig_Type = orig_Type;
	}

	public String getOur_Type() {
		return our_Type;
	}

	public void setOur_Type(String our_Type) {
		this.our_Type = our_Type;
	}

	public String getConcern() {
		return concern;
	}

	public void setConcern(String concern) {
		this.concern = concern;
	}

	/**
	 * descriptive and description are separate fields with separate accessors.
	 */
	public String getDescriptive() {
		return descriptive;
	}

	public void setDescriptive(String descriptive) {
		this.descriptive = descriptive;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * ReqItemHelper.loadGoalModelFromExcel appends this text after description, separated by ";".
	 */
	public String getRefinements() {
		return refinements;
	}

	public void setRefinements(String refinements) {
		this.refinements = refinements;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
