/*
 * Reads enum items from one database table and groups them into lists keyed by enum type. The
 * table and column names are injected through setters, and getQuerySql pastes them straight into
 * the SQL text, so every setter must be called before load. load runs that SQL on a connection
 * from the DataSource. It maps each row by column position to a PlainEnumItem and closes the JDBC
 * resources afterwards.
 */
package com.mellelin.platform.enumerable.loader;

import com.mellelin.platform.enumerable.EnumItem;
import com.mellelin.platform.enumerable.PlainEnumItem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 数据库枚举加载器
 * 合并级联下拉列表和枚举项
 */

public class DBEnumLoader  implements EnumLoader {

    private static Log log= LogFactory.getLog(DBEnumLoader.class);

    private DataSource dataSource;//数据源

    private String tableName;//枚举项表名称
    private String typeColumnName;//枚举类型字段名称
    private String codeColumnName;//枚举代码字段名称
    private String nameColumnName;//枚举名称字段名称
    private String nameI18NColumnName;//国际化枚举名称字段名称
    private String indexColumnName;//枚举项排序字段名称
    private String nextTypeCode;//级联下拉列表字段名称

    /**
     * 产生查询枚举项的SQL语句
     */
    public String getQuerySql(){
        // The column order here fixes the positions load reads: 1 type, 2 code, 3 name, 4
        // internationalized name, 5 index, 6 next type. For example, table e with columns t, c, n,
        // i, x, nt gives select t,c,n,i,x,nt from e order by t,x. Sorting by type, then index,
        // keeps each type's rows together in index order.
        return new StringBuffer()
                .append("select ")
                .append(this.typeColumnName).append(",")
                .append(this.codeColumnName).append(",")
                .append(this.nameColumnName).append(",")
                .append(this.nameI18NColumnName).append(",")
                .append(this.indexColumnName).append(",")
                .append(this.nextTypeCode)
                .append(" from ").append(this.tableName)
                .append(" order by ").append(this.typeColumnName).append(",").append(this.indexColumnName)
                .toString();
    }

    @Override
    public Map<String, List<EnumItem>> load() {

        Map<String,List<EnumItem>> result = new HashMap<String,List<EnumItem>>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try{
            conn = this.dataSource.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(getQuerySql());
            log.debug("loaded "+rs.getMetaData().getColumnCount()+" enum items from db with sql:"+getQuerySql());

            while(rs.next()){
                // Positions must stay in step with getQuerySql. getInt returns 0 when the index
                // column is SQL NULL, so such items carry index 0.
                EnumItem item = new PlainEnumItem(rs.getString(1),
                        rs.getString(2),
                        rs.getString(3),
                        rs.getString(4),
                        rs.getInt(5),
                        rs.getString(6));
                // Rows arrive sorted by type and index, so appending keeps each list in index
                // order. For example, rows (A,x,index 2), (A,y,index 1), (B,z,index 1) give
                // A=[y,x] and B=[z].
                if(!result.containsKey(item.getType())){
                	List<EnumItem> ets = new ArrayList<EnumItem>();
                	ets.add(item);
                    result.put(item.getType(),ets);
                }else{
                	List<EnumItem> ets = result.get(item.getType());
                	ets.add(item);
                }
            }

        }catch (SQLException e){
            // A SQL failure is passed on, so no empty or partial enum map is taken as loaded.
            throw new RuntimeException("cannot load enum items with sql:" + getQuerySql(), e);
        }finally{
            // Resources are closed in reverse order of opening. A SQLException while closing is
            // only printed, so it does not replace an exception already thrown from the try block.
            try{
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (conn != null) conn.close();
              }catch(SQLException e){
                e.printStackTrace();
            }
        }
        // An empty table gives an empty map rather than null.
        return result;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTypeColumnName(String typeColumnName) {
        this.typeColumnName = typeColumnName;
    }

    public void setCodeColumnName(String codeColumnName) {
        this.codeColumnName = codeColumnName;
    }

    public void setNameColumnName(String nameColumnName) {
        this.nameColumnName = nameColumnName;
    }

    public void setNameI18NColumnName(String nameI18NColumnName) {
        this.nameI18NColumnName = nameI18NColumnName;
    }

    public void setIndexColumnName(String indexColumnName) {
        this.indexColumnName = indexColumnName;
    }

    public void setNextTypeCode(String nextTypeCode) {
        this.nextTypeCode = nextTypeCode;
    }
}
