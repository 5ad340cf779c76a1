/*
 * Holds one task record as a flat set of public fields: one boolean and twenty-seven strings, each
 * also reachable through a get or is method and a setter. No method derives one field from
 * another, so dates, counts and prices stay as text exactly as set. Any parsing, range checking or
 * consistency between fields is left to callers. Because the fields are public, code can bypass
 * the accessors entirely, and both routes share one value.
 */
package com.garrivex.rich.entity;

public class TaskNotPassed {
    /**
     * A primitive boolean, so it is false on a new instance and cannot hold null, unlike every
     * other field here.
     */
    public boolean falg;
    public String buyer_task_id;
    public String shop_id;
    public String task_id;
    /**
     * task_type and task_type_name are stored independently; setting one never updates the other,
     * so keeping them matched is up to the caller.
     */
    public String task_type;// 任务类型
    public String task_type_name;// 任务类型
    public String task_number;// 已接任务数
    /**
     * Held as text, so a price such as "5.00" keeps its formatting, and a value like "abc" is
     * accepted too, since nothing is parsed.
     */
    public String task_money; // 任务价格
    public String buyer_id;
    public String buyer_taobao;
    public String buyer_task_img; // 快照
    public String buyer_task_name; // 淘宝宝贝名
    /**
     * taskdate, acessdate, adddate and verifydate are strings in no enforced format. Comparing two
     * of them as text orders them correctly only if callers use one fixed-width pattern; as text,
     * "9" sorts after "10".
     */
    public String taskdate;// 接单时间
    public String acessdate; // 有效期
    public String adddate; // 添加时间
    public String sign;
    public String verifydate;// 生效时间
    public String verifyuser;// 审核人员
    public String verifycont;// 审核内容

    /**
     * The six task_rule_item_collect_ fields are independent strings; the class imposes no
     * relation between them, and any of them may be null.
     */
    public String task_rule_item_collect_browse;// 浏览时间
    public String task_rule_item_collect_goods;
    public String task_rule_item_collect_store;
    public String task_rule_item_collect_shoping;
    public String task_rule_item_collect_coupon;
    public String task_rule_item_collect_comment;
    public String task_rule_remind_number;// 限定次数
    /**
     * is_recycle is a string, not a boolean, so values such as "1", "true" or null all pass
     * through unchanged.
     */
    public String is_recycle;
    public String task_keys_id;

    /**
     * Named with is because falg is a primitive boolean; JavaBeans introspection therefore reports
     * a readable property named falg.
     */
    public boolean isFalg() {
        return falg;
    }

    public void setFalg(boolean falg) {
        this.falg = falg;
    }

    public String getBuyer_task_id() {
        return buyer_task_id;
    }

    public void setBuyer_task_id(String buyer_task_id) {
        this.buyer_task_id = buyer_task_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_type_name() {
        return task_type_name;
    }

    public void setTask_type_name(String task_type_name) {
        this.task_type_name = task_type_name;
    }

    public String getTask_number() {
        return task_number;
    }

    public void setTask_number(String task_number) {
        this.task_number = task_number;
    }

    public String getTask_money() {
        return task_money;
    }

    public void setTask_money(String task_money) {
        this.task_money = task_money;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_taobao() {
        return buyer_taobao;
    }

    public void setBuyer_taobao(String buyer_taobao) {
        this.buyer_taobao = buyer_taobao;
    }

    public String getBuyer_task_img() {
        return buyer_task_img;
    }

    public void setBuyer_task_img(String buyer_task_img) {
        this.buyer_task_img = buyer_task_img;
    }

    public String getBuyer_task_name() {
        return buyer_task_name;
    }

    public void setBuyer_task_name(String buyer_task_name) {
        this.buyer_task_name = buyer_task_name;
    }

    public String getTaskdate() {
        return taskdate;
    }

    public void setTaskdate(String taskdate) {
        this.taskdate = taskdate;
    }

    public String getAcessdate() {
        return acessdate;
    }

    public void setAcessdate(String acessdate) {
        this.acessdate = acessdate;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVerifydate() {
        return verifydate;
    }

    public void setVerifydate(String verifydate) {
        this.verifydate = verifydate;
    }

    public String getVerifyuser() {
        return verifyuser;
    }

    public void setVerifyuser(String verifyuser) {
        this.verifyuser = verifyuser;
    }

    public String getVerifycont() {
        return verifycont;
    }

    public void setVerifycont(String verifycont) {
        this.verifycont = verifycont;
    }

    public String getTask_rule_item_collect_browse() {
        return task_rule_item_collect_browse;
    }

    /**
     * Setters replace the value as given, with no trimming or null check, so surrounding spaces
     * survive.
     */
    public void setTask_rule_item_collect_browse(String task_rule_item_collect_browse) {
        this.task_rule_item_collect_browse = task_rule_item_collect_browse;
    }

    public String getTask_rule_item_collect_goods() {
        return task_rule_item_collect_goods;
    }

    public void setTask_rule_item_collect_goods(String task_rule_item_collect_goods) {
        this.task_rule_item_collect_goods = task_rule_item_collect_goods;
    }

    public String getTask_rule_item_collect_store() {
        return task_rule_item_collect_store;
    }

    public void setTask_rule_item_collect_store(String task_rule_item_collect_store) {
        this.task_rule_item_collect_store = task_rule_item_collect_store;
    }

    public String getTask_rule_item_collect_shoping() {
        return task_rule_item_collect_shoping;
    }

    public void setTask_rule_item_collect_shoping(String task_rule_item_collect_shoping) {
        this.task_rule_item_collect_shoping = task_rule_item_collect_shoping;
    }

    public String getTask_rule_item_collect_coupon() {
        return task_rule_item_collect_coupon;
    }

    public void setTask_rule_item_collect_coupon(String task_rule_item_collect_coupon) {
        this.task_rule_item_collect_coupon = task_rule_item_collect_coupon;
    }

    public String getTask_rule_item_collect_comment() {
        return task_rule_item_collect_comment;
    }

    public void setTask_rule_item_collect_comment(String task_rule_item_collect_comment) {
        this.task_rule_item_collect_comment = task_rule_item_collect_comment;
    }

    public String getTask_rule_remind_number() {
        return task_rule_remind_number;
    }

    public void setTask_rule_remind_number(String task_rule_remind_number) {
        this.task_rule_remind_number = task_rule_remind_number;
    }

    public String getIs_recycle() {
        return is_recycle;
    }

    public void setIs_recycle(String is_recycle) {
        this.is_recycle = is_recycle;
    }

    /**
     * getTask_keys_id decapitalises to the bean property task_keys_id, the same text as the public
     * field. This holds for every accessor pair in this class, so property names and field names
     * line up.
     */
    public String getTask_keys_id() {
        return task_keys_id;
    }

    public void setTask_keys_id(String task_keys_id) {
        this.task_keys_id = task_keys_id;
    }
}
