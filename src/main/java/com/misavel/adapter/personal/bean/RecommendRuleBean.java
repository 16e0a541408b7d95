package com.misavel.adapter.personal.bean;

/**
 * One line of the invite-code rules.
 */
public class RecommendRuleBean {
    private String rule;

    public RecommendRuleBean(String rule) {
        this.rule = rule;
    }

    public String getRule() {
        return rule;
    }
}
