/*
 * Holds the customer service list; each Service pairs an ID with a display name, both read-only.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 客服列表（{"service":[{"serviceID","serviceName"}]}）
 */
public class CustomerServiceInfo {

	private List<Service> service;

	public List<Service> getService() {
		return service;
	}

	public static class Service {

		private String serviceID;
		private String serviceName;

		public String getServiceID() {
			return serviceID;
		}

		public String getServiceName() {
			return serviceName;
		}
	}
}
