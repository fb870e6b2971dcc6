/*
 * Holds one record with name, speciality, city, type, priority, address and listing details as a
 * plain mutable bean. Its fields are filled either by one of four constructors, each covering a
 * different group of values (name, city and activity flag; type and priority; address and
 * coordinates; or the full listing row), or by setters afterwards. Fields the chosen constructor
 * does not touch keep their declared defaults: empty strings for name, city, position, zone,
 * speciality, type, employee name and business; zero for ints; null elsewhere. Instances sort by
 * name through compareTo.
 */
package com.belnonia;

public class DoctorToDo implements Comparable<DoctorToDo> {

	public DoctorToDo() {

	}

	/**
	 * Fills only the name, city, speciality and the int activity flag; the String isActive field
	 * is a separate value and stays null here.
	 */
	public DoctorToDo(String name, String city, String speciality,
			int is_active) {
		this.Name = name;
		this.city = city;
		this.speciality = speciality;
		this.is_active = is_active;

	}

	/**
	 * With four String arguments this overload is chosen over the one above that ends in an int;
	 * it sets only the type and priority pairs, which toString later joins.
	 */
	public DoctorToDo(String doc_type, String doc_type_id, String doc_priority,
			String doc_priority_id) {

		this.doc_priority = doc_priority;
		this.doc_priority_id = doc_priority_id;
		this.doc_type = doc_type;
		this.doc_type_id = doc_type_id;

	}

	/**
	 * Sets the address group and client_id; latitude and longitude are kept as the strings given,
	 * with no parsing or range check.
	 */
	public DoctorToDo(String address, String address_id, String latitude,
			String longitude, String client_id) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address_id = address_id;
		this.client_id = client_id;

	}

	/**
	 * Parameters come in a different order from the fields (speciality first, zoneName before
	 * ppd), so callers must match this order position by position. isActive here is the String
	 * flag, separate from the int is_active set by the second constructor.
	 */
	public DoctorToDo(String speciality, String name, String position,
			String zoneName, String ppd, String client_id, String category,
			String autoid, String isActive, String city, String assigned_to,
			String doc_type, String doc_type_id, String doc_priority,
			String doc_priority_id, int hideViewValue, String city_multiple,
			int is_visible, int cnt, String documents, int vf_count) {
		this.Name = name;
		this.Position = position;
		this.PPD = ppd;
		this.Zone_Name = zoneName;
		this.client_id = client_id;
		this.Category = category;
		this.Autoid = autoid;
		this.isActive = isActive;
		this.city = city;
		this.assigned_to = assigned_to;
		this.doc_type = doc_type;
		this.doc_type_id = doc_type_id;

		this.doc_priority = doc_priority;
		this.doc_priority_id = doc_priority_id;
		this.speciality = speciality;
		this.hideView = 0;
		this.city_multiple = city_multiple;
		this.is_visible = is_visible;
		this.cnt = cnt;
		this.documents = documents;

		this.vf_count = vf_count;

	}

	/**
	 * Beat id and name are set only through their setters; no constructor fills them.
	 */
	String beatId, beatName;

	public String getAdditionalField() {
		return additionalField;
	}

	public void setAdditionalField(String additionalField) {
		this.additionalField = additionalField;
	}

	String additionalField;

	/**
	 * Starts empty rather than null, so getEmpName returns an empty string until a name is set.
	 */
	String empName = "";

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getApproxBusiness() {
		return approxBusiness;
	}

	public void setApproxBusiness(String approxBusiness) {
		this.approxBusiness = approxBusiness;
	}

	public int getIs_approved() {
		return is_approved;
	}

	public void setIs_approved(int is_approved) {
		this.is_approved = is_approved;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getContactNo() {
		return ContactNo;
	}

	public void setContactNo(String contactNo) {
		ContactNo = contactNo;
	}

	public String getClient_division_name() {
		return client_division_name;
	}

	public void setClient_division_name(String client_division_name) {
		this.client_division_name = client_division_name;
	}

	public int getClient_division_id() {
		return client_division_id;
	}

	public void setClient_division_id(int client_division_id) {
		this.client_division_id = client_division_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	String profile_image;
	/**
	 * ContactNo and doctor_code are filled only through their setters.
	 */
	String ContactNo, client_division_name, doctor_code;
	int client_division_id;
	String hospital_name;
	/**
	 * Both flags default to false and are read through isBirthday and isAnniversary.
	 */
	boolean isBirthday, isAnniversary;
	/**
	 * Starts as an empty string, so instances built with the no-argument constructor can still be
	 * compared by compareTo.
	 */
	public String Name = "";
	String city = "";
	public String Position = "";
	public String Zone_Name = "";
	public String client_id;
	public String PPD;
	public String Category;
	public String Autoid;
	public String isActive;
	String speciality = "";
	String doc_type = "";
	String doc_priority;
	String doc_priority_id, doc_type_id;
	String address, latitude, longitude, address_id;
	String assigned_to;
	String approxBusiness = "";
	/**
	 * The explicit 0 on is_approved matches the default value that is_active also gets.
	 */
	int is_active, is_approved = 0;
	int hideView;
	String city_multiple;

	int is_visible;
	int cnt;
	String documents;

	int vf_count;

	public int getHideView() {
		return hideView;
	}

	public void setHideView(int hideView) {
		this.hideView = hideView;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDoc_type() {
		return doc_type;
	}

	public void setDoc_type(String doc_type) {
		this.doc_type = doc_type;
	}

	public String getDoc_type_id() {
		return doc_type_id;
	}

	public String getDoc_priority() {
		return doc_priority;
	}

	public String getDoc_priority_id() {
		return doc_priority_id;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getAutoid() {
		return Autoid;
	}

	public void setAutoid(String autoid) {
		Autoid = autoid;
	}

	/**
	 * Reads the same Category field as getCategory below; both names return one value.
	 */
	public String getCategrory() {
		return Category;
	}

	public String getPPD() {
		return PPD;
	}

	public void setPPD(String pPD) {
		PPD = pPD;
	}

	public String getZone_Name() {
		return Zone_Name;
	}

	public String getCity_multiple() {
		return city_multiple;
	}

	public int getCnt() {
		return cnt;
	}

	public String getDocuments() {
		return documents;
	}

	public void setDocuments(String documents) {
		this.documents = documents;
	}

	public String getDoctor_code() {
		return doctor_code;
	}

	public void setDoctor_code(String doctor_code) {
		this.doctor_code = doctor_code;
	}

	public int getVf_count() {
		return vf_count;
	}

	public void setVf_count(int vf_count) {
		this.vf_count = vf_count;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		this.Position = position;
	}

	/**
	 * Orders by Name using String.compareTo, which compares UTF-16 code units and is
	 * case-sensitive. For example, "Zed" sorts before "adam" because 'Z' (90) is below 'a' (97).
	 */
	@Override
	public int compareTo(DoctorToDo arg0) {
		return this.getName().compareTo(arg0.getName());
	}

	/**
	 * Joins type and priority with no separator, so type "A" and priority "High" give "AHigh".
	 * doc_type defaults to "" but doc_priority defaults to null, so an unset priority appends the
	 * text "null".
	 */
	@Override
	public String toString() {
		return doc_type + doc_priority;
	}

	public String getAssignedTo() {
		return assigned_to;
	}

	public void setAssignedTo(String assignedTo) {
		this.assigned_to = assignedTo;
	}

	public boolean isBirthday() {
		return isBirthday;
	}

	public void setBirthday(boolean isBirthday) {
		this.isBirthday = isBirthday;
	}

	public boolean isAnniversary() {
		return isAnniversary;
	}

	public void setAnniversary(boolean isAnniversary) {
		this.isAnniversary = isAnniversary;
	}

	public String getBeatId() {
		return beatId;
	}

	public void setBeatId(String beatId) {
		this.beatId = beatId;
	}

	public String getBeatName() {
		return beatName;
	}

	public void setBeatName(String beatName) {
		this.beatName = beatName;
	}

}
