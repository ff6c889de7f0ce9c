package com.torretra.dorlalix.ui.bean;

/**
 * One user online in a chat room (m=chatroom&a=revice_new_message); same data as ChatMemberDto.
 */
public class PeoOnlineDto extends ChatMemberDto {
}
