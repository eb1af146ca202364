// Stand-in for the vendor group SDK's result of a group operation.
package com.calverex.group_usecase_api.core.result;

public interface IGroupResult {
}
