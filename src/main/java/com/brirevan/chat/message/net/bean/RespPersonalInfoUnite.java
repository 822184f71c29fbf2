package com.brirevan.chat.message.net.bean;

public class RespPersonalInfoUnite {

    private PersonalInfoResponse geniusAccount;
    private PersonalInfoAndLikeRuleResponse personalInfo;
    private GetBadgeResponse simpleMedal;
    private PersonalState socializeUser;

    public PersonalInfoResponse getGeniusAccount() {
        return geniusAccount;
    }

    public void setGeniusAccount(PersonalInfoResponse geniusAccount) {
        this.geniusAccount = geniusAccount;
    }

    public PersonalInfoAndLikeRuleResponse getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfoAndLikeRuleResponse personalInfo) {
        this.personalInfo = personalInfo;
    }

    public GetBadgeResponse getSimpleMedal() {
        return simpleMedal;
    }

    public void setSimpleMedal(GetBadgeResponse simpleMedal) {
        this.simpleMedal = simpleMedal;
    }

    public PersonalState getSocializeUser() {
        return socializeUser;
    }

    public void setSocializeUser(PersonalState socializeUser) {
        this.socializeUser = socializeUser;
    }

    @Override
    public String toString() {
        return "RespPersonalInfoUnite{" +
                "geniusAccount=" + geniusAccount +
                ", personalInfo=" + personalInfo +
                ", simpleMedal=" + simpleMedal +
                ", socializeUser=" + socializeUser +
                '}';
    }

}
