/*
 * Decides whether a pnAgent's required default reassignments are filled in enough to run it. A
 * null pnAgent or agent counts as valid, as does any agent type not tested here. A numberFilter
 * needs Min or Max, a stringFilter needs Filter and a regExpFinder needs Expression, each checked
 * with present on the agent's AMap.
 */
package Sight.tools.Team;

import Sight.Structures.AMap;

import impl.manipulators.numberFilter;
import impl.manipulators.regExpFinder;
import impl.manipulators.stringFilter;

public class SpecialRequestValidCases {
    public static boolean isValid(pnAgent ag){
        if (ag==null) return true;
        Object agent=ag.getAgent();
        if (agent==null) return true;
        if (agent instanceof numberFilter) {
            AMap args=ag.getRequiredDefaultReAssigments();
            if (present(args,"Min"))return true;
            if (present(args,"Max"))return true;
            return false;
        }
        if (agent instanceof stringFilter) {
            return present(ag,"Filter");
        }
        if (agent instanceof regExpFinder){
            return present(ag,"Expression");
        }
        return true;
    }
    
    static boolean present(pnAgent ag, String key){
        return present(ag.getRequiredDefaultReAssigments(),key);
    }
    
    /**
     * A value is present only if it is non-null and not blank after trimming.
     */
    static boolean present(AMap arg, String key){
        String value=arg.get(key);
        if (value==null) return false;
        if (value.trim().length()==0)return false;
        return true;
    }
}
