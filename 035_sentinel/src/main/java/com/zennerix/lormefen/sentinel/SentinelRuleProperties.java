/*
 * Groups the four Sentinel rule kinds (flow, system protection, degrade and authority) as lists in
 * one mutable bean, with Lombok's @Data generating accessors, equals, hashCode and toString. Each
 * list starts empty rather than null, so a fresh instance means no rules of any kind.
 */
package com.zennerix.lormefen.sentinel;

import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.system.SystemRule;
import com.google.common.collect.Lists;
import lombok.Data;

import java.util.List;

/**
 * Description: Sentinel规则配置类<br />
 */
@Data
final class SentinelRuleProperties {

    /**
     * 流控规则列表
     */
    private List<FlowRule> flowRules = Lists.newArrayList();
    /**
     * 系统保护规则列表
     */
    private List<SystemRule> systemRules = Lists.newArrayList();
    /**
     * 降级规则列表
     */
    private List<DegradeRule> degradeRules = Lists.newArrayList();
    /**
     * 授权规则列表
     */
    private List<AuthorityRule> authorityRules = Lists.newArrayList();

    /**
     * Public no-argument constructor on a package-private class.
     */
    public SentinelRuleProperties() {
    }

}
