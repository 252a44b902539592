/*
 * Holds thirty-one String fields, each with a getter and setter that store and return the value
 * unchanged. There is no validation, conversion, default or equality logic, so any field never set
 * reads as null, and two instances with the same values are still not equal.
 */
package com.belvaren.ttsd.provider;

/**
 * The signed-in user's profile: one row of the login_info table (InfoDbHelper.Tables), read and
 * written by InfoResolver. It is also what the login answer is parsed into, so each field is named
 * like its JSON key and its column. group_id and qun_id come only from the login answer and are not
 * stored in the table.
 */
public class PersonInfo {

    /**
     * The identifier is text, so compare it with equals, not ==.
     */
    private String id;
    private String phone;
    private String name;
    private String img;
    private String number;
    private String sex;
    private String label;
    private String department;
    private String job;
    private String hospital;
    /**
     * A plain String, not a date type; this class enforces no format.
     */
    private String birth;
    private String pennant_num;
    private String pennat_user_id;
    /**
     * Kept as text like every other field; any arithmetic needs a parse that copes with null or
     * non-numeric values.
     */
    private String love_count;
    /**
     * Text as well; parse it with care for null before doing any arithmetic.
     */
    private String balance;
    private String tangbi;
    private String introduction;
    /**
     * A String, not a boolean, so any test on it is a text comparison.
     */
    private String consulting_is;
    private String consulting_price;
    private String consulting_response;
    private String consulting_img;
    private String status;
    /**
     * Like create_time, stored as whatever text was set, with no parsing or time zone applied
     * here.
     */
    private String login_time;
    private String type;
    private String create_time;
    private String verify;
    private String verify_img;
    private String qrcode;
    private String mp_qrcode;
    private String group_id;
    private String qun_id;

    /**
     * Getters return the stored reference as it is, null included.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters keep whatever reference is passed, null or empty included, with no trimming or
     * check.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * Accessor names keep the field's underscore, so callers must use getPennant_num and the like
     * exactly as written.
     */
    public String getPennant_num() {
        return pennant_num;
    }

    public void setPennant_num(String pennant_num) {
        this.pennant_num = pennant_num;
    }

    /**
     * The accessor is spelled pennat, as its field is, and differs from pennant_num above; the two
     * are separate values.
     */
    public String getPennat_user_id() {
        return pennat_user_id;
    }

    public void setPennat_user_id(String pennat_user_id) {
        this.pennat_user_id = pennat_user_id;
    }

    public String getLove_count() {
        return love_count;
    }

    public void setLove_count(String love_count) {
        this.love_count = love_count;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTangbi() {
        return tangbi;
    }

    public void setTangbi(String tangbi) {
        this.tangbi = tangbi;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getConsulting_is() {
        return consulting_is;
    }

    public void setConsulting_is(String consulting_is) {
        this.consulting_is = consulting_is;
    }

    public String getConsulting_price() {
        return consulting_price;
    }

    public void setConsulting_price(String consulting_price) {
        this.consulting_price = consulting_price;
    }

    public String getConsulting_response() {
        return consulting_response;
    }

    public void setConsulting_response(String consulting_response) {
        this.consulting_response = consulting_response;
    }

    public String getConsulting_img() {
        return consulting_img;
    }

    public void setConsulting_img(String consulting_img) {
        this.consulting_img = consulting_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getVerify_img() {
        return verify_img;
    }

    public void setVerify_img(String verify_img) {
        this.verify_img = verify_img;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getMp_qrcode() {
        return mp_qrcode;
    }

    public void setMp_qrcode(String mp_qrcode) {
        this.mp_qrcode = mp_qrcode;
    }

    /**
     * Null unless a caller has set it on this instance.
     */
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getQun_id() {
        return qun_id;
    }

    /**
     * Like every setter here, this replaces the value outright; no merging with the old value
     * takes place.
     */
    public void setQun_id(String qun_id) {
        this.qun_id = qun_id;
    }
}
