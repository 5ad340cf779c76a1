/*
 * Carries four text values. Each field is public and also has a get and set pair, so a direct
 * field write and a setter call change the same state, and nothing is checked.
 */
package com.garrivex.rich.entity;

public class TaoBao {
    public String id;
    public String taobao;
    public String sign;
    public String verifycont;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaobao() {
        return taobao;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVerifycont() {
        return verifycont;
    }

    public void setVerifycont(String verifycont) {
        this.verifycont = verifycont;
    }

}
