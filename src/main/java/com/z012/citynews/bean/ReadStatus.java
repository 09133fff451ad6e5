/*
 * ORM entity mapped to table readstatus_tab, holding an integer _id primary key and an articleID
 * string.
 */
package com.z012.citynews.bean;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name="readstatus_tab")
public class ReadStatus {
	@Id
	@Column(name = "_id")
	public int _id;

	@Column(name = "articleID")
	public String articleID;
}
