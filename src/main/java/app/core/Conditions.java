package app.core;

/**
 * Each factory returns a new instance. For isIn and notIn, count must equal the number of values
 * passed, e.g. isIn(2) with {"a","b"}; zero or less yields an empty fragment.
 */
public class Conditions {
    public static Condition2 equal(){
        return new Condition2.EqualCondition() ;
    }

    public static Condition2 notEqual(){
        return new Condition2.NotEqualCondition() ;
    }

    public static Condition2 like(){
        return new Condition2.LikeCondition() ;
    }

    public static Condition2 between(){
        return new Condition2.BetweenCondition() ;
    }

    public static Condition2 isIn(int count){
        return new Condition2.InCondition(count) ;
    }

    public static Condition2 notIn(int count){
        return new Condition2.NotInCondition(count) ;
    }

    public static Condition2 greater(){
        return new Condition2.GreaterCondition() ;
    }

    public static Condition2 less(){
        return new Condition2.LessCondition() ;
    }

    public static Condition2 greaterOrEqual(){
        return new Condition2.GreaterOrEqualCondition() ;
    }

    public static Condition2 lessOrEqual(){
        return new Condition2.LessOrEqualCondition() ;
    }

    public static Condition2 isNull(){
        return new Condition2.IsNullCondition() ;
    }

    public static Condition2 isNotNull(){
        return new Condition2.IsNotNullCondition() ;
    }
}
