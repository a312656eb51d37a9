package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public class CloudViewV6R2014HitsQueryBuilder extends CloudViewV6R2013XHitsQueryBuilder {

	public CloudViewV6R2014HitsQueryBuilder(SearchQuery sq) {
		super(sq);
	}

	/**
	 * Adds an operation that should act for a specific meta, as "add_hit_meta" parameters.
	 *
	 * @param metaName Defines the meta corresponding to the operation. Must not be blank.
	 *
	 * @param operationType The type of the operation to apply. Must not be blank.
	 *
	 * @param operationProperties The properties that are associated to the operation.
	 */
	public CloudViewV6R2014HitsQueryBuilder addMetaSpecificOperation(
			String metaName,
			String operationType,
			Map<String,String> operationProperties
	) throws TypedException {

		// Both blank checks run before any parameter is added, so a rejected call leaves the query
		// unchanged.
		if (StringUtils.isBlank(metaName)) {
			throw new TypedException(-1, "You must specify a meta name.");
		}

		if (StringUtils.isBlank(operationType)) {
			throw new TypedException(-1,
					"You must specify a type of operation for the meta '" + metaName + "'.");
		}

		// One id is shared by the type key and every property key of this call, which ties them to
		// a single operation. Ids come from the millisecond clock, raised past the last id given, so
		// calls within one millisecond stay distinct.
		String operationId = this.makeMetaSpecificOperationId();
		sq.addParameter(
				makeMetaSpecificOperationParameterKey(metaName, operationId,
						MetaSpecificOperationParameterKeyType.TYPE),
				operationType);

		// With a null map, only the type parameter is added.
		if (null != operationProperties) {
			String opPropertyKey = makeMetaSpecificOperationParameterKey(metaName, operationId,
					MetaSpecificOperationParameterKeyType.PROPERTY);

			for (Map.Entry<String, String> propertyEntry : operationProperties.entrySet()) {
				// Each property gets its own key. For example, property "color" on meta "title"
				// with id "42" gives "add_hit_meta.title.operation.42.property.color".
				sq.addParameter(opPropertyKey + '.' + propertyEntry.getKey(), propertyEntry.getValue());
			}
		}

		return this;

	}

	/**
	 * Place to override easily the operationId generation.
	 *
	 * @return The identifier of the operation.
	 */
	protected String makeMetaSpecificOperationId() {
		return String.valueOf(LAST_OPERATION_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
	}

	private static final AtomicLong LAST_OPERATION_ID = new AtomicLong();

	/**
	 * Builds "add_hit_meta.<meta>.operation.<id>.<type id>". For example, meta "title", id "42"
	 * and TYPE give "add_hit_meta.title.operation.42.type".
	 */
	private String makeMetaSpecificOperationParameterKey(
			String metaName,
			String operationId,
			MetaSpecificOperationParameterKeyType type
	) {
		StringBuilder sb = new StringBuilder();
		sb.append("add_hit_meta");
		sb.append('.');
		sb.append(metaName);
		sb.append(".operation.");
		sb.append(operationId);
		sb.append(".");
		sb.append(type.getId());

		return sb.toString();
	}

	private enum MetaSpecificOperationParameterKeyType {

		TYPE("type"),
		PROPERTY("property");

		private final String id;

		MetaSpecificOperationParameterKeyType(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}
	}

}
