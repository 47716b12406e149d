/*
 * Ordered steps of the system-info query: GUID first, then serial number.
 */
package calrevik;

enum GetNodeSysInfoPhase
{
    GET_GUID,
    GET_SERIAL_NUMBER
}
