package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One hit of a binary answer. Fields: 1 url, 2 source, 3 buildGroup, 4 buildGroupSlice, 5 did,
 * 6 score, 7 slice, 8 nCollapsed, 9 index6HitAST, 10 index6HitRankings, then the repeated
 * 11 infos, 12 groups, 13 facets, 14 unmappedMeta, 15 mappedMeta.
 */
public class FullHit implements FleaMessage {
    public String url;
    public String source;
    public String buildGroup;
    public int buildGroupSlice;
    /** Document id in its slice */
    public long did;
    public long score;
    public int slice;
    /** Number of hits collapsed into this one */
    public int nCollapsed;
    /** Query tree matched by the hit, as JSON */
    public String index6HitAST;
    /** Ranking values, as "name|type|value|..." (see HitImpl.getInfos) */
    public String index6HitRankings;
    public List<FullHitInfo> infos = new ArrayList<FullHitInfo>();
    public List<HitCategoryGroup> groups = new ArrayList<HitCategoryGroup>();
    public List<HitEnumFacet> facets = new ArrayList<HitEnumFacet>();
    /** Metas carried with their own name */
    public List<HitMeta> unmappedMeta = new ArrayList<HitMeta>();
    /** Metas named through the answer's MetaMapping */
    public List<MappedHitMeta> mappedMeta = new ArrayList<MappedHitMeta>();

    public FullHit() {
    }

    /** Init FullHit and deserialize a stream into it */
    public FullHit(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    /** Init FullHit and deserialize a stream into it, reading no byte past its end */
    public FullHit(InputStream is) throws IOException {
        this(new FleaInputStream(is));
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, url);
        cos.writeStringField(2, source);
        cos.writeStringField(3, buildGroup);
        cos.writeIntField(4, buildGroupSlice);
        cos.writeLongField(5, did);
        cos.writeLongField(6, score);
        cos.writeIntField(7, slice);
        cos.writeIntField(8, nCollapsed);
        cos.writeStringField(9, index6HitAST);
        cos.writeStringField(10, index6HitRankings);
        Repeated.writeObjects(cos, 11, infos);
        Repeated.writeObjects(cos, 12, groups);
        Repeated.writeObjects(cos, 13, facets);
        Repeated.writeObjects(cos, 14, unmappedMeta);
        Repeated.writeObjects(cos, 15, mappedMeta);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    url = cis.readStringField();
                    break;
                case 0x25:
                    source = cis.readStringField();
                    break;
                case 0x35:
                    buildGroup = cis.readStringField();
                    break;
                case 0x40:
                    buildGroupSlice = cis.readIntField();
                    break;
                case 0x50:
                    did = cis.readLongField();
                    break;
                case 0x60:
                    score = cis.readLongField();
                    break;
                case 0x70:
                    slice = cis.readIntField();
                    break;
                case 0x80:
                    nCollapsed = cis.readIntField();
                    break;
                case 0x95:
                    index6HitAST = cis.readStringField();
                    break;
                case 0xA5:
                    index6HitRankings = cis.readStringField();
                    break;
                case 0xB3:
                    infos.add(new FullHitInfo(cis));
                    break;
                case 0xC3:
                    groups.add(new HitCategoryGroup(cis));
                    break;
                case 0xD3:
                    facets.add(new HitEnumFacet(cis));
                    break;
                case 0xE3:
                    unmappedMeta.add(new HitMeta(cis));
                    break;
                case 0xF3:
                    mappedMeta.add(new MappedHitMeta(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
