/*
 * Wraps one decoded FullHit together with the answer's MetaMapping behind the Hit interface. Metas
 * come from unmapped entries that carry their own name and from mapped entries whose id is
 * resolved through metaMapping.elements. Category groups combine the hit's category groups and its
 * enum facets. getInfos fills a cached map with standard fields, then the decoded ranking string,
 * then the hit's own info pairs, so later sources override earlier ones. Setters write straight
 * into the wrapped FullHit.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.FullHit;
import com.dalvaza.search.internal.answer.FullHitInfo;
import com.dalvaza.search.internal.answer.HitCategoryGroup;
import com.dalvaza.search.internal.answer.HitEnumFacet;
import com.dalvaza.search.internal.answer.HitMeta;
import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.MetaMapping;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.Meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HitImpl implements Hit, Serializable, Comparable<Hit> {
	private static final long serialVersionUID = 5353096563172724993L;

	private FullHit fleaHit;
	private MetaMapping metaMapping;

	/**
	 * Created lazily and reused: each getInfos call refreshes it, and keys added by earlier calls
	 * stay in the map.
	 */
	HashMap<String, String> infos;

	public HitImpl(FullHit fleaHit, MetaMapping metaMapping) {
		this.fleaHit = fleaHit;
		this.metaMapping = metaMapping;
	}

	/**
	 * Groups are searched before facets, so when a group and a facet share a name, the group is
	 * returned.
	 */
	public CategoryGroup getCategoryGroup(String name) {
		if (fleaHit.groups != null) {
			for (HitCategoryGroup group : fleaHit.groups) {
				if (group.name.equals(name)) {
					return new CategoryGroupImpl(group);
				}
			}
		}
		if (fleaHit.facets != null) {
			for (HitEnumFacet ef : fleaHit.facets) {
				if (ef.name.equals(name)) {
					return new EnumFacetGroupImpl(ef);
				}
			}
		}
		return null;
	}

	public Collection<CategoryGroup> getCategoryGroups() {
		Collection<CategoryGroup> values = new ArrayList<CategoryGroup>();
		if (fleaHit.groups != null) {
			for (HitCategoryGroup group : fleaHit.groups) {
				values.add(new CategoryGroupImpl(group));
			}
		}
		if (fleaHit.facets != null) {
			for (HitEnumFacet ef : fleaHit.facets) {
				values.add(new EnumFacetGroupImpl(ef));
			}
		}
		return values;
	}

	public Map<String, String> getInfos() {
		if (infos == null) {
			infos = new HashMap<String, String>();
		}

		infos.put("score", "" + getScore());
		infos.put("did", "" + getDid());
		infos.put("slice", "" + getSlice());
		infos.put("nCollapsed", "" + getCollapsedHits());

		if (getBuildGroup() != null) {
			infos.put("buildGroupSlice", "" + getBuildGroupSlice());
			infos.put("buildGroup", getBuildGroup());
		}
		if (getSource() != null) infos.put("source", getSource());
		if (getUrl() != null) infos.put("url", "" + getUrl());

		if (fleaHit.index6HitAST != null) {
			infos.put("hitASTJson", fleaHit.index6HitAST);
		}

		// Rankings are encoded as "name|type|value|...", string values as "name|s|length|value|..."
		if (fleaHit.index6HitRankings != null) {
			// For example, "a|l|5|b|s|3|x|y" gives ranking.a=5; the rest, "b|s|3|x|y", gives type
			// s with length 3, so ranking.b="x|y". The length prefix lets string values contain
			// '|'.
			try {
				String remaining = fleaHit.index6HitRankings;
				while (remaining.length() > 0) {
					String[] parts = remaining.split("\\|", 2);
					String name = parts[0];
					parts = parts[1].split("\\|", 2);
					String type = parts[0];
					if (type.equals("s")) {
						parts = parts[1].split("\\|", 2);
						final int len = Integer.parseInt(parts[0]);
						String value = parts[1].substring(0, len);
						infos.put("ranking." + name, value);
						if (parts[1].length() <= len + 1) {
							break;
						}
						remaining = parts[1].substring(len + 1);
					} else if (type.equals("l") || type.equals("d")) {
						parts = parts[1].split("\\|", 2);
						infos.put("ranking." + name, parts[0]);
						if (parts.length != 2) {
							break;
						}
						remaining = parts[1];
					} else {
						// Any exception raised here, including a bad number or missing field,
						// stops decoding silently, and rankings already stored stay in the map.
						throw new Exception("Unknown ranking key type '" + type + "'");
					}
				}
			} catch (Exception e) {
			}
		}

		// These pairs are added last, so they override standard or ranking keys with the same
		// name.
		if (fleaHit.infos != null) {
			for (FullHitInfo fhi : fleaHit.infos) {
				infos.put(fhi.key, fhi.value);
			}
		}
		return infos;
	}

	public String getInfo(String key) {
		return getInfos().get(key);
	}

	public String getInfo(InfoKey key) {
		return getInfos().get(key.key);
	}

	/**
	 * The default is returned both when the key is absent and when it maps to null.
	 */
	public String getInfo(String key, String defaultValue) {
		String r = getInfos().get(key);
		if (r == null) return defaultValue;
		return r;
	}

	public String getInfo(InfoKey key, String defaultValue) {
		String r = getInfos().get(key.key);
		if (r == null) return defaultValue;
		return r;
	}

	public Meta getMeta(String name) {
		if (fleaHit.unmappedMeta != null) {
			for (HitMeta meta : fleaHit.unmappedMeta) {
				if (meta.name.equals(name)) {
					return new MetaImpl(meta);
				}
			}
		}
		if (fleaHit.mappedMeta != null) {
			for (MappedHitMeta meta : fleaHit.mappedMeta) {
				// A mapped meta's name comes from metaMapping.elements at its id; unmapped metas
				// are checked first, so they win when names match.
				if (metaMapping.elements.get(meta.id).name.equals(name)) {
					return new MetaImpl(meta, metaMapping);
				}
			}
		}
		return null;
	}

	public Collection<Meta> getMetas() {
		Collection<Meta> values = new ArrayList<Meta>();
		if (fleaHit.unmappedMeta != null) {
			for (HitMeta meta : fleaHit.unmappedMeta) {
				values.add(new MetaImpl(meta));
			}
		}
		if (fleaHit.mappedMeta != null) {
			for (MappedHitMeta meta : fleaHit.mappedMeta) {
				values.add(new MetaImpl(meta, metaMapping));
			}
		}
		return values;
	}

	public String getUrl() {
		return fleaHit.url;
	}

	public void setUrl(String url) {
		fleaHit.url = url;
	}

	public String getSource() {
		return fleaHit.source;
	}

	public void setSource(String source) {
		fleaHit.source = source;
	}

	public String getBuildGroup() {
		return fleaHit.buildGroup;
	}

	public int getBuildGroupSlice() {
		return fleaHit.buildGroupSlice;
	}

	public void setBuildGroup(String buildGroup) {
		fleaHit.buildGroup = buildGroup;
	}

	public long getScore() {
		return fleaHit.score;
	}

	public void setScore(long score) {
		fleaHit.score = score;
	}

	public long getDid() {
		return fleaHit.did;
	}

	public void setDid(long did) {
		fleaHit.did = did;
	}

	public int getSlice() {
		return fleaHit.slice;
	}

	public void setSlice(int slice) {
		fleaHit.slice = slice;
	}

	public Map<String, MetaImpl> getMetaMap() {
		Map<String, MetaImpl> metas = new HashMap<String, MetaImpl>();
		if (fleaHit.unmappedMeta != null) {
			for (HitMeta meta : fleaHit.unmappedMeta) {
				metas.put(meta.name, new MetaImpl(meta));
			}
		}
		if (fleaHit.mappedMeta != null) {
			for (MappedHitMeta meta : fleaHit.mappedMeta) {
				// A mapped meta whose name matches an unmapped one replaces it in this map.
				metas.put(metaMapping.elements.get(meta.id).name, new MetaImpl(meta, metaMapping));
			}
		}
		return metas;
	}

	/**
	 * Unlike getCategoryGroups, this map holds only category groups, not enum facets.
	 */
	public Map<String, CategoryGroupImpl> getCategoryGroupMap() {
		Map<String, CategoryGroupImpl> categoryGroups = new HashMap<String, CategoryGroupImpl>();
		if (fleaHit.groups != null) {
			for (HitCategoryGroup group : fleaHit.groups) {
				categoryGroups.put(group.name, new CategoryGroupImpl(group));
			}
		}
		return categoryGroups;
	}

	@Override
	public String toString() {
		String eol = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder(4096);
		sb.append("source: ").append(getSource()).append(" url: ").append(getUrl());
		sb.append(" score: ").append(getScore());
		sb.append(eol);

		for (Meta meta : getMetas()) {
			sb.append(meta);
			sb.append(eol);
		}

		for (CategoryGroup group : getCategoryGroups()) {
			sb.append(group);
		}
		return sb.toString();
	}

	/**
	 * Sorts by descending score: with this at 10 and o at 5, Long.compare(5, 10) is -1, so the
	 * higher score comes first.
	 */
	public int compareTo(Hit o) {
		return Long.compare(o.getScore(), getScore());
	}

	public int getCollapsedHits() {
		return fleaHit.nCollapsed;
	}

}
