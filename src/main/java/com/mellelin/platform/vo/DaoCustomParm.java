/*
 * Describes one filter condition on a column: the key, an operation code from DaoCustomTypes, and
 * a value held in whichever of the four value fields the chosen constructor fills, with the others
 * left null. Without an explicit type the operation stays DO_EQ, and the constructors that take
 * arrays or lists set DO_IN or DO_NOTIN.
 */
package com.mellelin.platform.vo;

import static com.mellelin.platform.vo.DaoCustomTypes.DO_EQ;
import static com.mellelin.platform.vo.DaoCustomTypes.DO_IN;
import static com.mellelin.platform.vo.DaoCustomTypes.DO_NOTIN;

import com.syraro.utils.StrUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @className: DaoCustomParm
 * @description: dao 自定义参数类
 **/
@ToString
public class DaoCustomParm {
    /** key 暂时只会是数据库字段名(列名) */
    @Getter @Setter @NotNull
    private String key;
    /**
     * 操作类型
     * @see DaoCustomTypes
     */
    @Getter @Setter @NotNull
    private String doType = DO_EQ;
    /** 参数 */
    @Getter @Setter
    private Object parm;
    /** in(字符串) 参数 */
    @Getter @Setter
    private Object[] inParm;
    /** 参数 日期 */
    @Getter @Setter
    private Date dateParm;
    /** 参数 小数 */
    @Getter @Setter
    private BigDecimal decimalParm;

    public DaoCustomParm() {
    }

    public DaoCustomParm(String key, Object parm) {
        this.key = key;
        this.parm = parm;
    }

    public DaoCustomParm(String key, Object parm, String doType) {
        this.key = key;
        this.parm = parm;
        this.doType = doType;
    }

    public DaoCustomParm(String key, Object[] inParm) {
        this.key = key;
        this.doType = DO_IN;
        this.inParm = inParm;
    }

    /**
     * The list is converted with StrUtil.listToArray; a literal null second argument is ambiguous
     * between the array and list overloads and needs a cast.
     */
    public DaoCustomParm(String key, List<String> inParm) {
        this.key = key;
        this.doType = DO_IN;
        this.inParm = StrUtil.listToArray(inParm);
    }

    public DaoCustomParm(String key, Object[] inParm, String doType) {
        this.key = key;
        this.inParm = inParm;
        // Any type other than DO_IN, including null or DO_EQ, becomes DO_NOTIN.
        this.doType = DO_IN.equals(doType) ? DO_IN : DO_NOTIN  ;
    }

    public DaoCustomParm(String key, List<String> inParm, String doType) {
        this.key = key;
        this.inParm = StrUtil.listToArray(inParm);
        this.doType = DO_IN.equals(doType) ? DO_IN : DO_NOTIN  ;
    }

    public DaoCustomParm(String key, Date dateParm, String doType) {
        this.key = key;
        this.dateParm = dateParm;
        // The type is stored unchecked, so nothing here ties a date value to the date operations.
        this.doType = doType;
    }

    public DaoCustomParm(String key, BigDecimal decimalParm, String doType) {
        this.key = key;
        this.decimalParm = decimalParm;
        this.doType = doType;
    }
}
