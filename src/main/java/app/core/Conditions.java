/*
 * Static factories that hand out SQL comparison conditions for QueryBuilder's where methods, with
 * every call building a new SqlCondition so no instance is shared between queries.
 */
package app.core;

public class Conditions {
    public static SqlCondition equal(){
        return new SqlCondition.EqualCondition() ;
    }

    public static SqlCondition notEqual(){
        return new SqlCondition.NotEqualCondition() ;
    }

    public static SqlCondition like(){
        return new SqlCondition.LikeCondition() ;
    }

    public static SqlCondition between(){
        return new SqlCondition.BetweenCondition() ;
    }

    /**
     * count is passed to the InCondition constructor unchanged.
     */
    public static SqlCondition isIn(int count){
        return new SqlCondition.InCondition(count) ;
    }

    /**
     * count is passed to the NotInCondition constructor unchanged.
     */
    public static SqlCondition notIn(int count){
        return new SqlCondition.NotInCondition(count) ;
    }

    public static SqlCondition greater(){
        return new SqlCondition.GreaterCondition() ;
    }

    public static SqlCondition less(){
        return new SqlCondition.LessCondition() ;
    }

    public static SqlCondition greaterOrEqual(){
        return new SqlCondition.GreaterOrEqualCondition() ;
    }

    public static SqlCondition lessOrEqual(){
        return new SqlCondition.LessOrEqualCondition() ;
    }

    public static SqlCondition isNull(){
        return new SqlCondition.IsNullCondition() ;
    }

    public static SqlCondition isNotNull(){
        return new SqlCondition.IsNotNullCondition() ;
    }
}
