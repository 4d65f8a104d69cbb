/*
 * Serializable bean holding one functional-requirement row as text fields. FRItemHelper registers
 * an empty instance with the jXLS reader as the per-row bean, which fills it through the setters,
 * and later reads the fields through the getters.
 */
package it.unitn.disi.data.feed;

import java.io.Serializable;

public class FRItem implements Serializable {
	private String id;
	private String pid;
	private String reqType;
	private String descriptive;
	private String description;
	private String note;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
