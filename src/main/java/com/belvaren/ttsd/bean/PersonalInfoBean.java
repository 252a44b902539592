/*
 * Holds the doctor's own profile as a flat set of fields, each with a getter that returns the
 * stored value and a setter that replaces it. Nothing relates one field to another: age and birth,
 * balance and tangbi, and the count fields are all set independently, so updating one leaves the
 * others as they were. Callers parse numbers and times and interpret the code fields themselves,
 * and any field that is never set stays null.
 */
package com.belvaren.ttsd.bean;

/**
 * The logged-in doctor's own profile, as get_info returns it. Every value is text.
 */
public class PersonalInfoBean {

    private String id;
    private String phone;
    private String name;
    private String img;
    private String number;
    private String sex;
    /**
     * age and birth sit side by side with no link between them, so changing birth does not change
     * age. Set both together to keep them consistent.
     */
    private String age;
    private String birth;
    private String label;
    private String department;
    private String job;
    private String hospital;
    private String introduction;
    /**
     * The pennant count is text; parse it before any arithmetic.
     */
    private String pennant_num;
    private String pennat_user_id;
    private String love_count;
    /**
     * balance and tangbi are independent text amounts, and no rate converts between them here.
     */
    private String balance;
    private String tangbi;
    /**
     * The four consulting fields are stored and replaced one by one. Setting one leaves the other
     * three as they were, so a caller changing the consulting setup updates each field it needs.
     */
    private String consulting_is;
    private String consulting_price;
    private String consulting_response;
    private String consulting_img;
    /**
     * status, type and verify are code strings that are not interpreted here. Compare them with
     * equals called on a literal so that a null value gives false.
     */
    private String status;
    /**
     * login_time and create_time are text; any formatting parses them outside this class.
     */
    private String login_time;
    private String type;
    private String create_time;
    private String verify;
    private String verify_img;
    /**
     * qrcode and mp_qrcode are two separate values, and setting one leaves the other unchanged.
     */
    private String qrcode;
    private String mp_qrcode;
    /**
     * These counts are text: as strings "9" sorts after "10", so parse them before comparing or
     * adding.
     */
    private String vip_counts;
    private String friend_counts;
    private String dynamic_counts;
    private String question_counts;

    public String getId() {
        return id;
    }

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPennant_num() {
        return pennant_num;
    }

    public void setPennant_num(String pennant_num) {
        this.pennant_num = pennant_num;
    }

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

    public String getVip_counts() {
        return vip_counts;
    }

    public void setVip_counts(String vip_counts) {
        this.vip_counts = vip_counts;
    }

    public String getFriend_counts() {
        return friend_counts;
    }

    public void setFriend_counts(String friend_counts) {
        this.friend_counts = friend_counts;
    }

    public String getDynamic_counts() {
        return dynamic_counts;
    }

    public void setDynamic_counts(String dynamic_counts) {
        this.dynamic_counts = dynamic_counts;
    }

    public String getQuestion_counts() {
        return question_counts;
    }

    public void setQuestion_counts(String question_counts) {
        this.question_counts = question_counts;
    }
}
