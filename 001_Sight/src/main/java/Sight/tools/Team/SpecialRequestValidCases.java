package Sight.tools.Team;

import Sight.Structures.AMap;

import impl.manipulators.numberFilter;
import impl.manipulators.regExpFinder;
import impl.manipulators.stringFilter;

public class SpecialRequestValidCases {
    /**
     * A null cell or missing agent counts as valid. numberFilter needs Min or Max, stringFilter
     * needs Filter, regExpFinder needs Expression, and any other agent is valid.
     */
    public static boolean isValid(pnAgent ag){
        if (ag==null) return true;
        Object x=ag.getAgent();
        if (x==null) return true;
        if (x instanceof numberFilter) {
            AMap a=ag.getRequiredDefaultReAssigments();
            if (present(a,"Min"))return true;
            if (present(a,"Max"))return true;
            return false;
        }
        if (x instanceof stringFilter) {
            return present(ag,"Filter");
        }
        if (x instanceof regExpFinder){
            return present(ag,"Expression");
        }
        return true;
    }
    
    static boolean present(pnAgent x, String key){
        AMap arg=x.getRequiredDefaultReAssigments();
        return present(arg,key);
    }
    
    /**
     * A value is present only if it is non-null and not blank after trimming. A non-String value
     * fails the cast.
     */
    static boolean present(AMap arg, String key){
        String k=(String) arg.get(key);
        if (k==null) return false;
        if (k.trim().length()==0)return false;
        return true;
    }
}
