/*
 * Empty base type that the report cell model classes extend.
 */
package com.torverex.report.module.model;

public class ModelBase {
}
