/*
 * Turns search target objects into "st.<targetName>.*" parameters on the SearchQuery passed in at
 * construction. addSearchTarget picks a writer by the target's runtime type. Local targets get a
 * type, two watchdog timeouts and optional build groups. Simple targets get the type and timeouts
 * plus one numbered block of keys per target slice.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.mercury.mami.search.v20.LocalOnlySearchTarget;
import com.dalvaza.mercury.mami.search.v20.SearchTarget;
import com.dalvaza.mercury.mami.search.v20.SimpleSearchTarget;
import com.dalvaza.mercury.mami.search.v20.TargetSlices;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

public class CloudviewV6R2013XDynamicSearchTargetQueryBuilder implements CloudViewV6DynamicSearchTargetQueryBuilder{

	
	protected SearchQuery sq;

	public CloudviewV6R2013XDynamicSearchTargetQueryBuilder(SearchQuery sq){
		this.sq = sq;		
	}

	@Override
	public void addSearchTarget(SearchTarget st) throws TypedException {
		// The order of these instanceof checks decides which writer runs for an object that
		// matches both types. A null target fails both tests and ends in the TypedException.
		if (st instanceof LocalOnlySearchTarget) {
			addLocalOnlySearchTarget((LocalOnlySearchTarget)st);			
		} 
		else if (st instanceof SimpleSearchTarget) {
			addSimpleSearchTarget((SimpleSearchTarget) st);
		}
		else {
			throw new TypedException("Unsupported search target type");
		}
	}

	@Override
	public void addLocalOnlySearchTarget(LocalOnlySearchTarget st) throws TypedException {
		sq.addParameter("st."+st.getTargetName()+".type", "local");
		sq.addParameter("st."+st.getTargetName()+".watch_dog_connect_timeout_ms", Integer.toString(st.getWatchDogConnectTimeoutMS()));
		sq.addParameter("st."+st.getTargetName()+".watch_dog_read_timeout_ms", Integer.toString(st.getWatchDogReadTimeoutMS()));
		// Build groups are optional: a null or empty string writes no key for them.
		if(st.getBuildGroups()!=null && st.getBuildGroups().length()>0){
			sq.addParameter("st."+st.getTargetName()+".build_groups", st.getBuildGroups());
		}
	}

	
	@Override
	public void addSimpleSearchTarget(SimpleSearchTarget st)
			throws TypedException {
		sq.addParameter("st."+st.getTargetName()+".type", "simple");
		sq.addParameter("st."+st.getTargetName()+".watch_dog_connect_timeout_ms", Integer.toString(st.getWatchDogConnectTimeoutMS()));
		sq.addParameter("st."+st.getTargetName()+".watch_dog_read_timeout_ms", Integer.toString(st.getWatchDogReadTimeoutMS()));
		// Slices are numbered from 0 in iteration order, so the first slice of a target named "a"
		// writes keys under "st.a.target_slices.0.".
		int i = 0;
		for(TargetSlices slice: st.getTargetSlices()){
			// Build groups, slices and instances are each skipped when null or empty, so a slice
			// may carry only its power.
			if(slice.getBuildGroups()!=null && slice.getBuildGroups().length()>0){
				sq.addParameter("st."+st.getTargetName()+".target_slices."+i+".build_groups", slice.getBuildGroups());
			}
			if(slice.getSlices()!=null && slice.getSlices().length()>0){
				sq.addParameter("st."+st.getTargetName()+".target_slices."+i+".slices", slice.getSlices());
			}
			if(slice.getInstances()!=null && slice.getInstances().length()>0){
				sq.addParameter("st."+st.getTargetName()+".target_slices."+i+".instances", slice.getInstances());
			}
			// Power is written for every slice, even when all three optional fields were skipped.
			sq.addParameter("st."+st.getTargetName()+".target_slices."+i+".power", Integer.toString(slice.getPower()));
			// The index advances for every slice, including ones whose optional fields were all
			// empty, so each index matches the slice's position in the list.
			i++;		
		}
		
	}

}
